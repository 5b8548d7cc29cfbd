/*
 * Runs the SDK's network work on one background daemon thread, so tasks run one at a time in the
 * order they are submitted.
 */
package im.fir.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

// 在一个后台线程上依次执行提交和查询
final class TaskExecutor {
    /**
     * Only one thread ever exists, so a task queued later starts only after earlier ones have
     * finished.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "fir-sdk");
            // A daemon thread does not keep the process alive once the app's own threads end.
            thread.setDaemon(true);
            return thread;
        }
    });

    private TaskExecutor() {}

    static void submit(Runnable task) {
        executor.submit(task);
    }
}
