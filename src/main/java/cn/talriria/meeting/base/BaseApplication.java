/*
 * Holds process-wide state in static fields that any screen can read and write. instance is set in
 * onCreate, so getInstance returns null before the application has been created. The class also
 * starts crash reporting and keeps a list of screens that register themselves.
 */
package cn.talriria.meeting.base;

import android.app.Activity;
import android.app.Application;

import im.fir.sdk.CrashReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局状态：打开的界面、资料是否完善、融云 token、当前意见作者、游客已看过的议题
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    /** 资料是否完善（可发表意见） */
    private static boolean label = false;
    private static String token = "";
    /** 当前查看的意见的作者 id */
    private static String userid = "";
    /** 游客已打开过的议题 id */
    private static List<String> seeDis = new ArrayList<>();

    /**
     * Screens are appended with no duplicate check, so adding one twice lists it twice.
     */
    private List<Activity> activities = new ArrayList<>();
    /** 错误上报客户端，key 取自 AndroidManifest 的 BUG_HD_SDK_GENERAL_KEY */
    private CrashReporter crashReporter;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        crashReporter = new CrashReporter(this);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static boolean getLabel() {
        return label;
    }

    public static void setLabel(boolean label) {
        BaseApplication.label = label;
    }

    public static String getToken() {
        return token;
    }

    public static String getUserid() {
        return userid;
    }

    public static void setUserid(String userid) {
        BaseApplication.userid = userid;
    }

    /**
     * Returns the shared list itself, not a copy, so ids a caller adds are seen by every other
     * caller.
     */
    public static List<String> getseeDis() {
        return seeDis;
    }
}
