/*
 * Reads an endpoint's reply. A non-2xx status or an I/O error becomes SendFailedException, and a
 * body that is not a JSON object becomes BadResponseException. The connection is always
 * disconnected, and a valid reply is returned as raw text.
 */
package im.fir.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

// 读取接口的应答：未送达或被拒绝时抛 SendFailedException，应答不是 JSON 时抛 BadResponseException
final class ResponseReader {
    private ResponseReader() {}

    static String read(HttpURLConnection connection) throws SendFailedException, BadResponseException {
        String answer;
        try {
            int status = connection.getResponseCode();
            // Integer division keeps the hundreds digit: 201 gives 2 and passes, while 404 gives 4
            // and fails.
            if (status / 100 != 2) {
                // This is not an IOException, so the catch below lets it through, but finally
                // still disconnects.
                throw new SendFailedException(new IOException("HTTP " + status));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies 4096-byte chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                // The reply is decoded as UTF-8 whatever charset the server declares.
                answer = bytes.toString("UTF-8");
            }
        } catch (IOException e) {
            throw new SendFailedException(e);
        } finally {
            // Runs on success and on both failures, so the connection is never left open.
            connection.disconnect();
        }
        try {
            // Parsing only validates the reply; the text is returned unchanged.
            new JSONObject(answer);
        } catch (JSONException e) {
            throw new BadResponseException(answer);
        }
        return answer;
    }
}
