/*
 * A Runnable that delivers a version-check failure to its callback; the client argument is not
 * kept.
 */
package im.fir.sdk;

final class VersionErrorNotifier implements Runnable {
    private final VersionCheckCallback callback;
    private final Exception exception;

    VersionErrorNotifier(CrashReporter client, VersionCheckCallback callback, Exception exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        callback.onFail(exception);
    }
}
