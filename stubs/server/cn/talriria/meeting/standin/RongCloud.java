/*
 * Stand-in for RongCloud's server API (https://api.cn.ronghub.com, test side): issues a chat token to an app whose
 * request is signed with its App Secret; the token names the user ("<userId>:<signature>").
 */
package cn.talriria.meeting.standin;

import static cn.talriria.meeting.standin.Server.rec;

import cn.talriria.meeting.standin.Server.Rec;

import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Table rongApps (appKey, appSecret); tokens issued go to the table rongTokens (token, userId, name, portraitUri). */
final class RongCloud {
    private RongCloud() {}

    static void register(Server server) {
        server.on("api.cn.ronghub.com", "/user/getToken.json", r -> {
            Headers headers = r.exchange.getRequestHeaders();
            Rec app = server.one("rongApps", "appKey", String.valueOf(headers.getFirst("App-Key")));
            if (app == null || !sha1(app.s("appSecret") + headers.getFirst("Nonce") + headers.getFirst("Timestamp"))
                    .equals(headers.getFirst("Signature"))) {
                return rec("code", 401, "errorMessage", "signature does not match");
            }
            String token = r.str("userId") + ":" + sha1(app.s("appSecret") + r.str("userId") + headers.getFirst("Nonce"));
            server.insert("rongTokens", "token", token, "userId", r.str("userId"), "name", r.str("name"), "portraitUri", r.str("portraitUri"));
            return rec("code", 200, "userId", r.str("userId"), "token", token);
        });
    }

    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
