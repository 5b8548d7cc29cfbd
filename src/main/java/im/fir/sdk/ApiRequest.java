/*
 * Base for the SDK's JSON POST requests. Subclasses pass in their endpoint URL, setBody serialises
 * a map, and send writes it out and hands the connection to ResponseReader. Failures to connect or
 * write become SendFailedException.
 */
package im.fir.sdk;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

// 提交一份 JSON 数据到接口
abstract class ApiRequest {
    private final String url;
    /**
     * Package-visible so a caller can set ready-made JSON directly. Until then an empty JSON
     * object is sent.
     */
    String body = "{}";

    ApiRequest(String url) {
        this.url = url;
    }

    void setBody(Map<String, ?> payload) {
        // Nested maps in the payload, such as device or runtime info, become nested JSON objects.
        body = new JSONObject(payload).toString();
    }

    String send() throws SendFailedException, BadResponseException {
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // try-with-resources closes the request stream before the response is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(Charset.forName("UTF-8")));
            }
        } catch (IOException e) {
            throw new SendFailedException(e);
        }
        // Status checks, reading the reply and disconnecting all happen in ResponseReader.
        return ResponseReader.read(connection);
    }
}
