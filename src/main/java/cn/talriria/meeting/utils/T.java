/*
 * Shows a toast with the given context: showShort uses the short duration and show uses the long
 * one.
 */
package cn.talriria.meeting.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class T {

    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
