/*
 * Builds an error report as a map: the API key, the exception's class, message and stack trace,
 * the time, and the user when one is set. Device, install id, runtime state and metadata are
 * attached afterwards, each under its own key, and the request sends the map as JSON.
 */
package im.fir.sdk;

import android.util.Log;

import java.util.HashMap;

// 错误报告：异常、堆栈、时间、附加数据和用户，附设备信息、安装标识和运行状态
final class ErrorReport extends HashMap<String, Object> {

    ErrorReport(ApiConfig config, Throwable throwable) {
        put("key", config.apiKey);
        put("exception", throwable.getClass().getName());
        // String.valueOf turns a null message into the text "null", so the key is always present.
        put("message", String.valueOf(throwable.getMessage()));
        put("stacktrace", Log.getStackTraceString(throwable));
        put("time", System.currentTimeMillis());
        // The user key is left out entirely when the app has not set a user.
        if (config.userInfo != null) {
            put("user", config.userInfo);
        }
    }

    void setMetadata(ReportMetadata metadata) {
        // A null argument becomes an empty map, so every report carries a metadata object.
        put("metadata", metadata == null ? new ReportMetadata() : metadata);
    }

    void setDefaultMetadata() {
        setMetadata(new ReportMetadata());
    }

    void attach(DeviceInfo deviceInfo) {
        put("device", deviceInfo);
    }

    void attach(Store store) {
        put("install_id", store.getId());
    }

    void attach(RuntimeInfo runtimeInfo) {
        put("runtime", runtimeInfo);
    }
}
