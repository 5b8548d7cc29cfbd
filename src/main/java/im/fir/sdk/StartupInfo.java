/*
 * Builds the startup payload: the API key, the start time in milliseconds, and later the device
 * info and install id.
 */
package im.fir.sdk;

import java.util.HashMap;

// 启动信息：启动时间，附设备信息和安装标识
final class StartupInfo extends HashMap<String, Object> {

    StartupInfo(ApiConfig config) {
        put("key", config.apiKey);
        put("started_at", System.currentTimeMillis());
    }

    void attach(DeviceInfo deviceInfo) {
        put("device", deviceInfo);
    }

    void attach(Store store) {
        put("install_id", store.getId());
    }
}
