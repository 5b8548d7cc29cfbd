/*
 * A Runnable for the SDK executor that passes its request to CrashReporter.sendInstallInfo when
 * run.
 */
package im.fir.sdk;

final class ExtraInfoTask implements Runnable {
    private final ExtraInfoRequest request;

    ExtraInfoTask(CrashReporter client, ExtraInfoRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        CrashReporter.sendInstallInfo(request);
    }
}
