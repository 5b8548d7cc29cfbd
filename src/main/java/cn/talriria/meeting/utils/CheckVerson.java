/*
 * Returns the app's version name, yielding an empty string instead of an exception when the lookup
 * fails.
 */
package cn.talriria.meeting.utils;

import android.content.Context;

public class CheckVerson {
    public final static int CHCKNEWVERSON = 100;
    public final static int CHCKNEWVERSON_FALL = 101;
    public final static int CHCKNEWVERSON_NOT= 99;
    /**
     * 获取当前版本
     */
    public static String getCurrentVerson(Context context) {
        // Stays empty when StringUtils.getVersionName throws, so callers never receive null from
        // this path.
        String vName = "";
        try {
            vName = StringUtils.getVersionName(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vName;
    }

}
