/*
 * Opens meeting.db at version 1 and creates the friends table the first time the database is
 * opened.
 */
package cn.talriria.meeting.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：私信好友的名字、头像（表 friends）
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, "meeting.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT and there is no key, so the same user_id can be stored in more than
        // one row.
        db.execSQL("CREATE TABLE friends (user_id TEXT, user_name TEXT, user_img TEXT, user_token TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
