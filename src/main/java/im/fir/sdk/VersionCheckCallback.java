package im.fir.sdk;

// 版本查询的结果，onStart 之外都在主线程上回调
public interface VersionCheckCallback {
    void onStart();

    /** The server's answer for the app: its latest version and whether it is newer than the one asked about. */
    void onSuccess(String versionJson);

    void onFail(Exception exception);
}
