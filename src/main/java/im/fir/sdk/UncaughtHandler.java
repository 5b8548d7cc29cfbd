package im.fir.sdk;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
        // TaskExecutor runs one task at a time: once a marker queued after the report has run, the report is sent
        // or saved to disk, so the previous handler may end the process
        final CountDownLatch reported = new CountDownLatch(1);
        TaskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                reported.countDown();
            }
        });
        try {
            reported.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
