/*
 * Builds the install payload: the API key and package name, the app's version name, version code
 * and first install time, and later the device info and install id.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;

// 安装信息：应用的包名、版本与安装时间，附设备信息和安装标识
final class InstallInfo extends HashMap<String, Object> {

    InstallInfo(Context context, ApiConfig config) {
        put("key", config.apiKey);
        put("package", context.getPackageName());
        try {
            // Flag 0 requests no optional fields; the version and install time are always filled.
            PackageInfo app = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            put("version_name", app.versionName);
            put("version_code", app.versionCode);
            // Milliseconds since the epoch, as PackageInfo reports it.
            put("first_install_time", app.firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            SdkLogger.logError("Could not read the app's version", e);
        }
    }

    void attach(DeviceInfo deviceInfo) {
        put("device", deviceInfo);
    }

    void attach(Store store) {
        put("install_id", store.getId());
    }
}
