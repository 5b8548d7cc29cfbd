/* Stand-in server (test side): accounts, logins, sign-up, the profile, and the SMS gateway and e-mail that carry codes. */
package cn.talriria.meeting.standin;

import static cn.talriria.meeting.standin.Server.ok;
import static cn.talriria.meeting.standin.Server.rec;
import static cn.talriria.meeting.standin.Server.result;

import cn.talriria.meeting.standin.Server.Rec;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Tables: users (id, name, photo, userType "1" a person or "2" an organisation, the profile fields), logins (id,
 * userId, loginTypeId 1 phone, 2 e-mail, 3 WeChat, 4 QQ, 5 Weibo, thirdId the account or the platform's uid,
 * password, thirdName the platform's name for it), pushes (userId and the notification switches), feedback (title,
 * content, createBy), education (userId, education, schoolName, starTime), areas and industries (id, parentId, name).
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
            boolean password = r.has("password");
            Rec login = login(server, password ? r.str("username") : r.str("userId"), password ? null : r.str("loginTypeId"));
            if (login == null && password) {
                return result("0");
            }
            if (login == null) {
                Rec user = server.insert("users", "id", server.newId("u"), "name", r.str("thirdName"), "photo", r.str("photo"), "userType", "1");
                login = server.insert("logins", "id", server.newId("l"), "userId", user.s("id"), "loginTypeId", r.str("loginTypeId"),
                        "thirdId", r.str("userId"), "thirdName", r.str("thirdName"), "password", "");
            }
            if (password && !login.s("password").equals(r.str("password"))) {
                return result("2");
            }
            Rec user = server.one("users", "id", login.s("userId"));
            return ok(rec("id", user.s("id"), "name", user.s("name"), "username", login.s("thirdId"),
                    "binding", "" + server.all("logins", "userId", user.s("id")).size()));
        });
        server.on("user/register", r -> {
            String account = r.str("username");
            if (server.one("logins", "thirdId", account) != null) {
                return result("4");
            }
            if (r.str("name").trim().isEmpty() || !r.str("password").matches("[A-Za-z0-9]{6,12}")) {
                return result("3");
            }
            if (!r.str("loginTypeId").equals(account.contains("@") ? "2" : "1")) {
                return result("5");
            }
            Rec user = add(server, r.str("name"), account, r.str("password"));
            return ok(rec("id", user.s("id"), "name", user.s("name"), "username", account));
        });
        server.on("user/update_password", r -> {
            List<Rec> logins = new ArrayList<>();
            for (Rec login : server.all("logins", "userId", r.str("id"))) {
                if (login.s("loginTypeId").equals("1") || login.s("loginTypeId").equals("2")) {
                    logins.add(login);
                }
            }
            if (logins.isEmpty() || !r.str("password").matches("[A-Za-z0-9]{6,12}")) {
                return result("0");
            }
            for (Rec login : logins) {
                login.put("password", r.str("password"));
            }
            return result("1");
        });
        server.on("user/allBinding", r -> {
            List<Rec> code = new ArrayList<>();
            for (Rec login : server.all("logins", "userId", r.str("userId"))) {
                code.add(rec("codeTypeId", login.s("loginTypeId"), "thirdId", login.s("thirdId"), "thirdName", login.s("thirdName")));
            }
            return code.isEmpty() ? result("2") : rec("result", "1", "code", code);
        });
        server.on("user/binding", r -> {
            if (login(server, r.str("thirdId"), r.str("loginTypeId")) != null) {
                return result("2");
            }
            server.insert("logins", "id", server.newId("l"), "userId", r.str("userId"), "loginTypeId", r.str("loginTypeId"),
                    "thirdId", r.str("thirdId"), "thirdName", r.str("thirdName"), "password", "");
            return result("1");
        });
        server.on("user/removeBindingAddress", r -> result(server.table("logins").removeIf(login -> login.s("userId").equals(r.str("userId"))
                && login.s("loginTypeId").equals(r.str("loginTypeId")) && login.s("thirdId").equals(r.str("userName"))) ? "1" : "0"));
        // a phone or e-mail bound to an account logs in with the account's password, or with the one set while binding
        server.on("user/emailOrPhoneAddress", r -> {
            Rec other = null;
            for (Rec login : server.all("logins", "userId", r.str("userId"))) {
                other = login.s("password").isEmpty() ? other : login;
            }
            return bind(server, r, other == null ? "" : other.s("password"));
        });
        server.on("user/emailOrPhoneAddressPass", r -> bind(server, r, r.str("passWord")));
        server.on("user/get_push_by_uid", r -> {
            Rec saved = server.one("pushes", "userId", r.str("userId"));
            Rec push = rec();
            for (String key : PUSH) {
                push.put(key, saved == null ? "0" : saved.s(key));
            }
            return ok(push);
        });
        server.on("user/update_push", r -> {
            server.table("pushes").removeAll(server.all("pushes", "userId", r.str("userId")));
            Rec push = server.insert("pushes", "userId", r.str("userId"));
            for (String key : PUSH) {
                push.put(key, r.str(key));
            }
            return result("1");
        });
        server.on("subject_feedback/insert", r -> {
            server.insert("feedback", "title", r.str("title"), "content", r.str("content"), "createBy", r.str("createBy"));
            return result("1");
        });
        server.on("user_info/perfect_about_userinfo", r -> {
            Rec user = server.one("users", "id", r.str("userId"));
            if (user == null) {
                return result("0");
            }
            for (String key : new String[]{"sex", "bornDate", "areaId", "professionId", "job", "income", "name"}) {
                if (!r.str(key).isEmpty()) {
                    user.put(key, key.equals("bornDate") ? (Object) Long.parseLong(r.str(key)) : r.str(key));
                }
            }
            List<Rec> education = new Gson().fromJson(r.body.get("education"), new TypeToken<List<Rec>>() {}.getType());
            server.table("education").removeAll(server.all("education", "userId", user.s("id")));
            for (Rec school : education) {
                school.put("userId", user.s("id"));
                server.table("education").add(Server.tidy(school));
            }
            return ok("ok");
        });
        server.on("user_info/find_source_by_id", r -> {
            Rec user = server.one("users", "id", r.str("userId"));
            if (user == null) {
                return result("0");
            }
            String id = user.s("id");
            int likes = 0;
            int comments = 0;
            for (Rec message : server.all("messages", "userId", id)) {
                likes += server.all("likes", "messageId", message.s("id")).size();
                comments += server.all("replies", "messageId", message.s("id")).size();
            }
            return ok(rec("user", profile(server, user), "messageTotal", server.all("messages", "userId", id).size(),
                    "followTotal", server.all("stans", "userId", id).size(), "fansTotal", server.all("stans", "followUserId", id).size(),
                    "likesTotal", likes, "commentTotal", comments, "draftTotal", server.all("drafts", "userId", id).size(),
                    "replyTotal", server.all("replies", "userId", id).size()));
        });
        server.on("user_info/upload_photo", r -> {
            Rec user = server.one("users", "id", r.str("userId"));
            String name = server.newId("photo") + ".jpg";
            server.images.put(name, Base64.getDecoder().decode(r.str("file").replaceAll("\\s", "")));
            user.put("photo", "http://203.0.113.10:8260/discussion/img/" + name);
            return rec("result", "1", "info", rec("photo", user.s("photo")));
        });
        server.on("user/update_user", r -> {
            Rec user = server.one("users", "id", r.str("userId"));
            for (String key : new String[]{"name", "sex", "areaId", "professionId", "job", "income"}) {
                user.put(key, r.str(key));
            }
            user.put("bornDate", Long.parseLong(r.str("bornDate")));
            server.table("education").removeAll(server.all("education", "userId", user.s("id")));
            server.insert("education", "userId", user.s("id"), "education", r.str("education"), "schoolName", r.str("schoolName"),
                    "starTime", Long.parseLong(r.str("starTime")));
            return result("1");
        });
        server.on("education/find_all", r -> ok(server.all("education", "userId", r.str("userId"))));
        server.on("area/find_all", r -> ok(server.table("areas")));
        server.on("industry/find_all", r -> ok(server.table("industries")));
        server.on("base/send_email", r -> {
            server.mail.add(rec("Addressee", r.str("Addressee"), "subject", r.str("subject"), "content", r.str("content")));
            return ok("ok");
        });
        server.on("smsapi.c123.cn", "/OpenPlatform/OpenApi", r -> {
            boolean sent = r.str("m").matches("\\d{11}");
            if (sent) {
                // Only 11-digit numbers are accepted, and the message is just recorded in
                // server.sms. A real SMS gateway would deliver it to the phone; this stub does
                // not.
                server.sms.add(rec("m", r.str("m"), "c", r.str("c")));
            }
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><xml name=\"" + r.str("action") + "\" result=\"" + (sent ? 1 : 0) + "\"/>";
        });
    }

    /** The notification switches, "0" on and "1" off; all are on until the user saves them. */
    private static final String[] PUSH = {"subNewExpert", "subNewPeople", "followNewMsg", "followMe", "praiseMe", "privateMsg",
            "commentMe", "inventMsg"};

    /** Binds a phone (loginTypeId 1) or an e-mail (2) to an account; "0" when another account has it. */
    private static Rec bind(Server server, Server.Request r, String password) {
        if (login(server, r.str("userName"), null) != null) {
            return result("0");
        }
        server.insert("logins", "id", server.newId("l"), "userId", r.str("userId"), "loginTypeId", r.str("loginTypeId"),
                "thirdId", r.str("userName"), "password", password);
        return result("1");
    }

    /** A user's profile as find_source_by_id answers it: the stored fields, the names of area and industry, the degree. */
    static Rec profile(Server server, Rec user) {
        Rec area = server.one("areas", "id", user.s("areaId"));
        Rec industry = server.one("industries", "id", user.s("professionId"));
        List<Rec> schools = server.all("education", "userId", user.s("id"));
        return rec("userId", user.s("id"), "name", user.s("name"), "photo", user.s("photo"), "sex", user.s("sex"),
                "bornDate", user.containsKey("bornDate") ? user.get("bornDate") : -65000000L, "areaId", user.s("areaId"),
                "areaName", area == null ? "" : area.s("name"), "professionId", user.s("professionId"),
                "industryName", industry == null ? "" : industry.s("name"), "job", user.s("job"), "income", user.s("income"),
                "education", schools.isEmpty() ? "" : schools.get(0).s("education"), "userType", user.s("userType"),
                "certSet", new ArrayList<Rec>());
    }

    /** The phone or e-mail login for an account (type null), or the login of a platform's uid. */
    private static Rec login(Server server, String thirdId, String type) {
        for (Rec login : server.all("logins", "thirdId", thirdId)) {
            String t = login.s("loginTypeId");
            if (type == null ? t.equals("1") || t.equals("2") : t.equals(type)) {
                return login;
            }
        }
        return null;
    }

    /** A user who logs in with a phone number or an e-mail address and a password; returns the user. */
    public static Rec add(Server server, String name, String account, String password) {
        Rec user = server.insert("users", "id", server.newId("u"), "name", name, "photo", "", "userType", "1");
        server.insert("logins", "id", server.newId("l"), "userId", user.s("id"),
                "loginTypeId", account.contains("@") ? "2" : "1", "thirdId", account, "password", password);
        return user;
    }
}
