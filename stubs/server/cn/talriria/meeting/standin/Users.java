/* Stand-in server (test side): accounts, logins and sign-up. */
package cn.talriria.meeting.standin;

import static cn.talriria.meeting.standin.Server.ok;
import static cn.talriria.meeting.standin.Server.rec;
import static cn.talriria.meeting.standin.Server.result;

import cn.talriria.meeting.standin.Server.Rec;

import java.util.ArrayList;
import java.util.List;

/**
 * Tables: users (id, name, photo, userType, ...) and logins (id, userId, loginTypeId 1 phone, 2 e-mail,
 * 3 WeChat, 4 QQ, 5 Weibo, thirdId the account or the platform's uid, password).
 */
public final class Users {
    private Users() {}

    static void register(Server server) {
        server.on("user/find_all", r -> {
            List<Rec> found = new ArrayList<>();
            for (Rec login : server.all("logins", "thirdId", r.str("thirdId"))) {
                found.add(rec("id", login.s("id"), "userId", login.s("userId"), "thirdId", login.s("thirdId")));
            }
            return found.isEmpty() ? result("0") : ok(found);
        });
        server.on("user/login", r -> {
            Rec login = server.one("logins", "thirdId", r.has("password") ? r.str("username") : r.str("userId"));
            if (login == null) {
                return result("0");
            }
            if (r.has("password") && !login.s("password").equals(r.str("password"))) {
                return result("2");
            }
            Rec user = server.one("users", "id", login.s("userId"));
            return ok(rec("id", user.s("id"), "name", user.s("name"), "username", login.s("thirdId"),
                    "binding", "" + server.all("logins", "userId", user.s("id")).size()));
        });
    }

    /** A user who logs in with a phone number or an e-mail address and a password; returns the user. */
    public static Rec add(Server server, String name, String account, String password) {
        Rec user = server.insert("users", "id", server.newId("u"), "name", name, "photo", "", "userType", "1");
        server.insert("logins", "id", server.newId("l"), "userId", user.s("id"),
                "loginTypeId", account.contains("@") ? "2" : "1", "thirdId", account, "password", password);
        return user;
    }
}
