/*
 * Holds the package name plus the app's extra flags and data. shouldSend reports true only when at
 * least one of the two was added.
 */
package im.fir.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

// 附加信息：应用设置的标记和数据，有内容时才提交
final class ExtraInfo extends HashMap<String, Object> {

    ExtraInfo(Context context) {
        put("package", context.getPackageName());
    }

    void add(Set<String> flags) {
        // An empty set adds no key, so it does not make shouldSend true.
        if (!flags.isEmpty()) {
            put("flags", flags);
        }
    }

    void add(Map<String, String> data) {
        if (!data.isEmpty()) {
            put("data", data);
        }
    }

    /**
     * The package key alone is not enough to send.
     */
    boolean shouldSend() {
        return containsKey("flags") || containsKey("data");
    }
}
