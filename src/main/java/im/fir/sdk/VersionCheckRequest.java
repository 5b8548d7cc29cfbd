/*
 * Builds the version query URL once from the version endpoint and four query parameters, then
 * opens an HTTP connection to it when asked.
 */
package im.fir.sdk;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

// 查询应用的最新版本
final class VersionCheckRequest {
    private final String url;

    VersionCheckRequest(ApiConfig config, String storeId, String appId, int versionCode) {
        // Uri.Builder percent-encodes each parameter value.
        url = Uri.parse(config.endpoint("version")).buildUpon().appendQueryParameter("key", config.apiKey)
                .appendQueryParameter("install_id", storeId).appendQueryParameter("app_id", appId)
                .appendQueryParameter("version_code", String.valueOf(versionCode)).build().toString();
    }

    HttpURLConnection fetch() throws SendFailedException {
        try {
            // openConnection only creates the connection object; nothing is sent until the caller
            // uses it.
            return (HttpURLConnection) new URL(url).openConnection();
        } catch (IOException e) {
            // A malformed URL or failed open is reported as a send failure, the same as a failed
            // POST.
            throw new SendFailedException(e);
        }
    }
}
