/*
 * A Runnable for the SDK executor that passes its install request to CrashReporter.sendInstallInfo
 * when run.
 */
package im.fir.sdk;

final class InstallInfoTask implements Runnable {
    private final InstallInfoRequest request;

    InstallInfoTask(CrashReporter client, InstallInfoRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        CrashReporter.sendInstallInfo(request);
    }
}
