/*
 * Records the state at the moment of an error: this process's heap in bytes (free, allocated and
 * maximum), whether the system reports low memory, and the name of the current thread.
 */
package im.fir.sdk;

import android.app.ActivityManager;
import android.content.Context;

import java.util.HashMap;

// 出错时的运行状态：内存与线程
final class RuntimeInfo extends HashMap<String, Object> {

    RuntimeInfo(Context context) {
        Runtime runtime = Runtime.getRuntime();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        put("free_memory", runtime.freeMemory());
        put("total_memory", runtime.totalMemory());
        put("max_memory", runtime.maxMemory());
        // lowMemory describes the whole device as ActivityManager sees it, not just this process.
        put("low_memory", memory.lowMemory);
        // The thread building the info, which is the failing thread when a report is built there.
        put("thread", Thread.currentThread().getName());
    }
}
