/*
 * Sets the status bar color and reads the default display's size in pixels, using a fresh
 * DisplayMetrics on each call.
 */
package cn.talriria.meeting.utils;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;

import cn.talriria.meeting.R;

/**
 * 屏幕与通知栏
 */
public class SystemUtil {

    /**
     * 通知栏颜色
     */
    public static void setTopBackground(Window window, Activity activity) {
        // setStatusBarColor exists only from API 21, so older devices keep their default bar
        // color.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(activity.getResources().getColor(R.color.title_top));
        }
    }

    public static int getWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    /**
     * Returns exactly the same value as getWidth.
     */
    public static int getScreenWidth(Activity activity) {
        return getWidth(activity);
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the passed metrics object in place.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
