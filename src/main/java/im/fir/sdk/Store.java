/*
 * Provides a per-install identifier: a random UUID created on first use and stored in a private
 * preferences file for the API key. Later instances read the same id back.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

// 安装标识：首次启动时生成，保存在应用的偏好设置中
final class Store {
    private final String id;

    Store(Context context, ApiConfig config) {
        // A file per API key keeps ids apart when more than one key is used.
        SharedPreferences preferences = context.getSharedPreferences("fir_sdk_" + config.apiKey, Context.MODE_PRIVATE);
        String saved = preferences.getString("install_id", null);
        if (saved == null) {
            saved = UUID.randomUUID().toString();
            // apply writes in the background, but the value is kept in memory at once, so a Store
            // created right after reads it.
            preferences.edit().putString("install_id", saved).apply();
        }
        // Read once; a change to the preferences afterwards does not reach this instance.
        id = saved;
    }

    String getId() {
        return id;
    }
}
