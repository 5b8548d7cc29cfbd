/*
 * Sets up a crash-reporting client. The constructor resolves an API key, builds the shared config,
 * store, device info and disk queue, and then submits install, startup and optional extra-info
 * requests to TaskExecutor. Error reports and version checks are later built from the same shared
 * objects and run as background tasks. Version-check results and errors are posted back to the
 * main looper. Error sends that fail are saved in diskQueue, which the constructor asks to send
 * again each time a client is created.
 */
package im.fir.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

// BugHD 客户端：初始化时提交设备与安装信息，之后在后台线程上报错误、检查版本

public final class CrashReporter {
    private final Context appContext;
    /**
     * These fields are package-private so the tasks can reach config, store and diskQueue through
     * the client.
     */
    final ApiConfig config;
    final Store store;
    private final DeviceInfo deviceInfo;
    final DiskQueue diskQueue;

    public CrashReporter(Context context) {
        this(context, null);
    }

    CrashReporter(Context context, String apiKey) {
        this(context, apiKey, true);
    }

    CrashReporter(Context context, String apiKey, boolean installHandler) {

        if (context == null) {
            throw new NullPointerException("You must set a non-null context");
        }
        // Only the application context is kept, so an Activity passed in is not retained.
        appContext = context.getApplicationContext();

        // 未传入 key 时从 AndroidManifest 的 meta-data 中读取
        if (TextUtils.isEmpty(apiKey)) {
            // A missing meta-data bundle or key leaves apiKey null, with the exception printed and
            // swallowed, and the null check below then throws.
            try {
                apiKey = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), 128).metaData.getString("BUG_HD_SDK_GENERAL_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (apiKey == null) {
            throw new NullPointerException("You must provide a BugHD General key");
        }
        config = new ApiConfig(apiKey);
        store = new Store(appContext, config);
        deviceInfo = new DeviceInfo(appContext);
        diskQueue = new DiskQueue(config, appContext);
        if (installHandler) {
            UncaughtHandler.install(this);
        }
        // Reports that ErrorReportTask saved after earlier failed sends are handed back here,
        // before this start's own requests are submitted.
        diskQueue.sendPending();
        InstallInfo installInfo = new InstallInfo(appContext, config);
        installInfo.attach(deviceInfo);
        installInfo.attach(store);
        InstallInfoRequest installRequest = new InstallInfoRequest(config);
        installRequest.setPayload(installInfo);
        TaskExecutor.submit(new InstallInfoTask(this, installRequest));
        StartupInfo startupInfo = new StartupInfo(config);
        startupInfo.attach(deviceInfo);
        startupInfo.attach(store);
        StartupInfoRequest startupRequest = new StartupInfoRequest(config);
        startupRequest.setPayload(startupInfo);
        TaskExecutor.submit(new StartupInfoTask(this, startupRequest));
        ExtraInfo extraInfo = new ExtraInfo(appContext);
        extraInfo.add(config.extraFlags);
        extraInfo.add(config.extraData);
        // Extra info is submitted only when shouldSend approves it; otherwise nothing is queued
        // for it.
        if (extraInfo.shouldSend()) {
            ExtraInfoRequest extraRequest = new ExtraInfoRequest(appContext, config);
            extraRequest.setPayload(extraInfo);
            TaskExecutor.submit(new ExtraInfoTask(this, extraRequest));
        }
    }

    public final void report(Throwable throwable, ReportMetadata metadata) {

        ErrorReport errorReport = new ErrorReport(config, throwable);
        errorReport.setMetadata(metadata);
        sendReport(errorReport);
    }

    private void sendReport(ErrorReport errorReport) {

        errorReport.attach(deviceInfo);
        errorReport.attach(store);
        errorReport.attach(new RuntimeInfo(appContext));
        ErrorReportRequest request = new ErrorReportRequest(config);
        request.setPayload(errorReport);
        TaskExecutor.submit(new ErrorReportTask(this, request, errorReport));
    }

    public final void checkVersion(String appId, int versionCode, VersionCheckCallback callback) {

        // onStart runs on the caller's thread before the task is queued, so callback must not be
        // null here even though later steps check for null.
        callback.onStart();
        TaskExecutor.submit(new VersionCheckTask(this, appId, versionCode, callback));
    }

    public final void reportError(Throwable throwable) {

        ErrorReport errorReport = new ErrorReport(config, throwable);
        errorReport.setDefaultMetadata();

        sendReport(errorReport);
    }

    /**
     * Returns the response text, or null after logging when send throws, so callers must handle
     * null.
     */
    static String sendInstallInfo(ApiRequest request) {
        try {
            return request.send();
        } catch (SendFailedException e) {
            Log.w("FIR", "Could not send install info to BugHD, saving to disk to send later");
        } catch (BadResponseException e) {
            Log.w("FIR", "Bad response when sending data to BugHD");
        } catch (Exception e) {
            SdkLogger.logError("Problem sending error to BugHD", e);
        }
        return null;
    }

    public final UserInfo getUserInfo() {
        return config.userInfo;
    }

    public final void setUserInfo(UserInfo userInfo) {
        // The user info is stored on the shared config that every later request is built with.
        config.userInfo = userInfo;
    }

    void notifyVersionError(Exception exception, VersionCheckCallback callback) {
        // Posting to the main looper makes the error callback run on the UI thread; a null
        // callback is ignored.
        if (callback != null)
            new Handler(Looper.getMainLooper()).post(new VersionErrorNotifier(this, callback, exception));
    }
}
