/* Stand-in server (test side): following people and organisations, invitations and visit logs. */
package cn.talriria.meeting.standin;

import static cn.talriria.meeting.standin.Server.ok;
import static cn.talriria.meeting.standin.Server.rec;
import static cn.talriria.meeting.standin.Server.result;

import cn.talriria.meeting.standin.Server.Rec;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: stans (userId follows followUserId, a person or an organisation), invites (subjectId, userId,
 * inventUserId), logs (userId, parentId, recordType 1 user, 2 organisation, 3 topic, 4 opinion, createDate),
 * blacklists (userId, blacklistId), reports (userId, reportUserId, reportReason).
 */
final class People {
    private People() {}

    static void register(Server server) {
        server.on("user_stan/find_by_userid", r -> {
            List<Rec> found = new ArrayList<>();
            for (Rec stan : server.all("stans", "userId", r.str("userId"))) {
                Rec followed = server.one("users", "id", stan.s("followUserId"));
                if (followed.s("userType").equals(r.str("userType"))) {
                    found.add(rec("userId", stan.s("userId"), "followUserId", followed.s("id"), "name", followed.s("name"),
                            "photo", followed.s("photo"), "userRemarks", followed.s("job")));
                }
            }
            return ok(found);
        });
        server.on("user_stan/find_all", r -> ok(follows(server, r.str("userId"), r.str("followUserId")) ? List.of(rec("status", "1")) : List.of()));
        server.on("user_stan/update_status", r -> {
            server.table("stans").removeIf(stan -> stan.s("userId").equals(r.str("userId")) && stan.s("followUserId").equals(r.str("followUserId")));
            if (r.str("status").equals("1")) {
                server.insert("stans", "userId", r.str("userId"), "followUserId", r.str("followUserId"));
            }
            return result("1");
        });
        server.on("user_stan/find_by_followuserid", r -> {
            List<Rec> found = new ArrayList<>();
            for (Rec stan : server.all("stans", "followUserId", r.str("followUserId"))) {
                Rec fan = server.one("users", "id", stan.s("userId"));
                found.add(rec("userId", fan.s("id"), "name", fan.s("name"), "photo", fan.s("photo"), "userRemarks", fan.s("job")));
            }
            return found.isEmpty() ? result("2") : ok(found);
        });
        server.on("subject_follow/find_by_userid", r -> {
            List<Rec> found = new ArrayList<>();
            for (Rec follow : server.all("subjectFollows", "userId", r.str("userId"))) {
                Rec topic = Topics.subject(server, server.one("topics", "id", follow.s("subjectId")), r.str("userId"));
                found.add(rec("subjectId", topic.get("id"), "title", topic.get("title"), "content", topic.get("content"),
                        "readCount", topic.get("recordTotal"), "msgCount", topic.get("messageTotal")));
            }
            return ok(found);
        });
        server.on("subject_message/find_by_userid", r -> {
            List<Rec> found = new ArrayList<>();
            for (Rec message : server.all("messages", "userId", r.str("userId"))) {
                Rec opinion = Opinions.opinion(server, message);
                opinion.put("titile", server.one("topics", "id", message.s("subjectId")).s("title"));
                found.add(opinion);
            }
            return found.isEmpty() ? result("2") : ok(found);
        });
        server.on("user_stan/delete_msg_record", r -> delete(server, "messages", r));
        server.on("user_stan/delete_msg_record_col", r -> delete(server, "collections", r));
        server.on("user_blacklist/add_blacklist", r -> {
            server.table("blacklists").removeIf(b -> b.s("userId").equals(r.str("userId")) && b.s("blacklistId").equals(r.str("blacklistId")));
            if (r.str("status").equals("0")) {
                server.insert("blacklists", "userId", r.str("userId"), "blacklistId", r.str("blacklistId"));
            }
            return result("1");
        });
        server.on("user_blacklist/get_blacklist", r -> {
            List<Rec> found = new ArrayList<>();
            for (Rec black : server.all("blacklists", "userId", r.str("userId"))) {
                Rec user = server.one("users", "id", black.s("blacklistId"));
                found.add(rec("blacklistId", user.s("id"), "name", user.s("name"), "photo", user.s("photo")));
            }
            return found.isEmpty() ? result("2") : ok(found);
        });
        server.on("user_blacklist/clean_all", r -> {
            server.table("blacklists").removeAll(server.all("blacklists", "userId", r.str("userId")));
            return result("1");
        });
        server.on("user_report/add_report", r -> {
            server.insert("reports", "userId", r.str("userId"), "reportUserId", r.str("reportUserId"), "reportReason", r.str("reportReason"));
            return result("1");
        });
        server.on("user_stan/find_org_by_orgid", r -> {
            Rec organisation = server.one("users", "id", r.str("subId"));
            if (organisation == null) {
                return result("2");
            }
            // "0" is the status of an organisation that the user follows
            return ok(rec("status", follows(server, r.str("userId"), organisation.s("id")) ? "0" : "1", "intro", organisation.s("intro"),
                    "followCount", "" + server.all("stans", "followUserId", organisation.s("id")).size()));
        });
        server.on("user_stan/find_allsub_by_orgid", r -> {
            List<Rec> found = new ArrayList<>();
            for (Rec topic : server.all("topics", "pushUserId", r.str("userId"))) {
                found.add(dynamic(server, topic, null));
            }
            return found.isEmpty() ? result("2") : ok(found);
        });
        server.on("user_stan/find_dynamic_by_orgid", r -> {
            List<Rec> found = new ArrayList<>();
            for (Rec topic : server.all("topics", "pushUserId", r.str("userId"))) {
                found.add(dynamic(server, topic, null));
                for (Rec message : server.all("messages", "subjectId", topic.s("id"))) {
                    found.add(dynamic(server, topic, message));
                }
            }
            found.sort((a, b) -> Long.compare((Long) b.get("createDate"), (Long) a.get("createDate")));
            return found.isEmpty() ? result("2") : ok(found);
        });
        server.on("user_stan/find_excreaper_by_orgid", r -> {
            Map<String, Integer> comments = new HashMap<>();
            for (Rec topic : server.all("topics", "pushUserId", r.str("orgId"))) {
                for (Rec message : server.all("messages", "subjectId", topic.s("id"))) {
                    comments.merge(message.s("userId"), 1, Integer::sum);
                }
            }
            List<Rec> found = new ArrayList<>();
            comments.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
                Rec user = server.one("users", "id", e.getKey());
                found.add(rec("name", user.s("name"), "photo", user.s("photo"), "job", user.s("job")));
            });
            return found.isEmpty() ? result("2") : ok(found);
        });
        server.on("user_stan/save_invite", r -> {
            server.insert("invites", "subjectId", r.str("subjectId"), "userId", r.str("userId"),
                    "inventUserId", r.str("inventUserId"), "createDate", System.currentTimeMillis());
            return result("1");
        });
        server.on("user_log/find_by_userid", r -> {
            List<Rec> found = new ArrayList<>();
            List<Rec> logs = server.all("logs", "userId", r.str("userId"));
            logs.sort(Server.BY_DATE.reversed());
            for (Rec log : logs) {
                found.add(viewed(server, log));
            }
            return found.isEmpty() ? result("2") : ok(found);
        });
        server.on("user_stan/clean_read_log", r -> {
            server.table("logs").removeAll(server.all("logs", "userId", r.str("userId")));
            return result("1");
        });
        server.on("user_log/insert", r -> {
            server.insert("logs", "userId", r.str("userId"), "parentId", r.str("parentId"), "recordType", r.str("recordType"),
                    "subjectUserId", r.str("subjectUserId"), "createDate", Long.parseLong(r.str("createDate")));
            return result("1");
        });
    }

    static boolean follows(Server server, String userId, String followUserId) {
        for (Rec stan : server.all("stans", "userId", userId)) {
            if (stan.s("followUserId").equals(followUserId)) {
                return true;
            }
        }
        return false;
    }

    /** What a visit log points at: a user (1), an organisation (2), a topic (3) or an opinion (4), with its counts. */
    private static Rec viewed(Server server, Rec log) {
        String id = log.s("parentId");
        Rec row = rec("recordType", log.s("recordType"), "parentId", id);
        switch (log.s("recordType")) {
            case "1":
            case "2":
                Rec user = server.one("users", "id", id);
                row.putAll(rec("name", user.s("name"), "orgaName", user.s("name"), "photo", user.s("photo"),
                        "msgTotal", server.all("messages", "userId", id).size(), "subTotal", server.all("topics", "pushUserId", id).size(),
                        "followerTotal", server.all("stans", "followUserId", id).size()));
                break;
            case "3":
                Rec topic = Topics.subject(server, server.one("topics", "id", id), "");
                row.putAll(rec("subTitle", topic.get("title"), "readTotal", topic.get("recordTotal"), "msgTotal", topic.get("messageTotal")));
                break;
            default:
                Rec message = server.one("messages", "id", id);
                Rec author = server.one("users", "id", message.s("userId"));
                row.putAll(rec("msgContent", message.s("conten"), "msgUser", author.s("name"), "subjectUserId", author.s("id"),
                        "photo", author.s("photo"), "userTyepe", author.s("mavinType").isEmpty() ? "0" : "1",
                        "msgSubTitle", server.one("topics", "id", message.s("subjectId")).s("title")));
        }
        return row;
    }

    /** Deletes the rows of a table listed as {"msgId":[{"id":..}]}. */
    private static Object delete(Server server, String table, Server.Request r) {
        for (JsonElement id : r.body.getAsJsonArray("msgId")) {
            server.table(table).remove(server.one(table, "id", id.getAsJsonObject().get("id").getAsString()));
        }
        return result("1");
    }

    /** An organisation's topic (stanSub "1"), or an opinion on it (stanSub "3"), as its pages list them. */
    private static Rec dynamic(Server server, Rec topic, Rec message) {
        Rec subject = Topics.subject(server, topic, "");
        Rec author = server.one("users", "id", message == null ? topic.s("pushUserId") : message.s("userId"));
        return rec("stanSub", message == null ? "1" : "3", "subId", topic.s("id"), "subName", topic.s("title"),
                "userName", author.s("name"), "photo", author.s("photo"),
                "createDate", message == null ? topic.get("pushDate") : message.get("createDate"), "readCount", subject.get("recordTotal"),
                "msgPraiseCount", message == null ? 0 : server.all("likes", "messageId", message.s("id")).size(),
                "msgCommentCount", message == null ? subject.get("messageTotal") : server.all("replies", "messageId", message.s("id")).size());
    }
}
