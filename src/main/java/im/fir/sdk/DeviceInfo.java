/*
 * Collects the device's model, maker, OS release and API level, screen size and default locale
 * into a map that is sent as JSON.
 */
package im.fir.sdk;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;

// 设备信息：型号、厂商、系统版本、屏幕、语言
final class DeviceInfo extends HashMap<String, Object> {

    DeviceInfo(Context context) {
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        put("model", Build.MODEL);
        put("manufacturer", Build.MANUFACTURER);
        put("os_version", Build.VERSION.RELEASE);
        put("sdk_int", Build.VERSION.SDK_INT);
        // The screen is given in pixels as width x height, for example 1080x1920.
        put("screen", screen.widthPixels + "x" + screen.heightPixels);
        put("locale", Locale.getDefault().toString());
    }
}
