package im.fir.sdk;

// 未捕获的异常：先上报，再交给原来的处理器
final class UncaughtHandler implements Thread.UncaughtExceptionHandler {
    private final CrashReporter client;
    private final Thread.UncaughtExceptionHandler previous;

    private UncaughtHandler(CrashReporter client, Thread.UncaughtExceptionHandler previous) {
        this.client = client;
        this.previous = previous;
    }

    static void install(CrashReporter client) {
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler(client, Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        client.reportError(throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
