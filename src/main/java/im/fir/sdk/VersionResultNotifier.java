/*
 * A Runnable that delivers the version-check reply to its callback; the client argument is not
 * kept.
 */
package im.fir.sdk;

final class VersionResultNotifier implements Runnable {
    private final VersionCheckCallback callback;
    private final String result;

    VersionResultNotifier(CrashReporter client, VersionCheckCallback callback, String result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.onSuccess(result);
    }
}
