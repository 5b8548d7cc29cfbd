/*
 * Wraps one DBHelper to add, query, update and delete rows, mostly in the friends table keyed by
 * user_id. Queries run on a read handle and changes on a write handle, both opened in the
 * constructor. Every cursor a query returns is remembered, so callers can close them together with
 * closeAllCursor() before closeDB().
 */
package cn.talriria.meeting.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBHelperManager {
	private Context context;
	private DBHelper dbHelper;
	private SQLiteDatabase dbRead;
	private SQLiteDatabase dbWrite;
	/**
	 * Collects every cursor handed out by either queryUser overload so they can be closed in bulk.
	 */
	private List<Cursor>cursorList;
	
	public DBHelperManager(Context context) {
		this.context=context;
		dbHelper=new DBHelper(context);
		// Both handles are opened eagerly here, so constructing this class already touches the
		// database file.
		dbRead=dbHelper.getReadableDatabase();
		dbWrite=dbHelper.getWritableDatabase();
		cursorList=new ArrayList<Cursor>();
	}
	
	/**
	 * 添加用户
	 */
	public boolean addUser(String uid,String name,String img,String token) {
		ContentValues values=new ContentValues();
		values.put("user_id",uid);
		values.put("user_name", name);
		values.put("user_img", img);
		values.put("user_token", token);
		// SQLiteDatabase.insert returns -1 on failure, so the > 0 test turns that into false and a
		// new row id into true.
		return dbWrite.insert("friends", null, values)>0;
	}
	
	/**
	 * 查询用户
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public Cursor queryUser(String selection,String[] selectionArgs) {
		// Passing null columns returns all of them; a null selection matches every row.
		Cursor cursor=dbRead.query("friends", null,selection, selectionArgs, null, null, null);
		cursorList.add(cursor);
		return cursor;
	}
	/**
	 * 获取指定id用户
	 * @param id
	 * @return
	 */
	public Cursor queryUser(String id) {
		Cursor cursor=dbRead.rawQuery("SELECT * FROM friends WHERE user_id =?",new String[]{id});
		cursorList.add(cursor);
		return cursor;
	}
	
	/**
	 * 更新user
	 * @param id
	 */
	public int updateUser(String id,String name,String img) {
		String whereClause="user_id = ?";
		String[] whereArgs = {id};
        ContentValues values = new ContentValues();
        values.put("user_name", name);
        values.put("user_img", img);
        // Returns how many rows matched the id; 0 means no user with that id exists.
        return dbWrite.update("friends", values, whereClause, whereArgs);
	}
	/**
	 * 删除数据 传入 tablename 和查询条件 因为公用这个方法
	 * 假如删除不存在的 返回为false
	 */
	public boolean deleteData(String tablename,String whereClause,String[] whereArgs){
		// Shared by any table; with a null whereClause every row of tablename is deleted.
		return dbWrite.delete(tablename, whereClause, whereArgs)>0;
	}
	
	/**
	 * 关闭游标
	 */
	public void closeAllCursor() {
		// Closes each tracked cursor, including ones already consumed, so call it only after
		// callers finish reading.
		for(Cursor cursor:cursorList){
			cursor.close();
		}
	}
	
	/**
	 * 关闭数据库
	 */
	public void closeDB(){
		dbWrite.close();
	}
}
