/*
 * A Runnable for the SDK executor that passes its startup request to CrashReporter.sendInstallInfo
 * when run.
 */
package im.fir.sdk;

final class StartupInfoTask implements Runnable {
    private final StartupInfoRequest request;

    StartupInfoTask(CrashReporter client, StartupInfoRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        CrashReporter.sendInstallInfo(request);
    }
}
