/* Stand-in server (test side): comments on opinions and replies to comments. */
package cn.talriria.meeting.standin;

import static cn.talriria.meeting.standin.Server.ok;
import static cn.talriria.meeting.standin.Server.rec;
import static cn.talriria.meeting.standin.Server.result;

import cn.talriria.meeting.standin.Server.Rec;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Table replies: id, messageId (the opinion), parentId (the comment replied to, or none), userId, reUserId (the user
 * replied to), content, createDate.
 */
final class Comments {
    private Comments() {}

    static void register(Server server) {
        server.on("message_reply/find_by_messageid", r -> ok(list(server, server.all("replies", "messageId", r.str("messageId")))));
        server.on("message_reply/find_by_parent", r -> {
            List<Rec> replies = server.all("replies", "parentId", r.str("id"));
            return replies.isEmpty() ? result("2") : ok(list(server, replies));
        });
        server.on("message_reply/find_session_by_user", r -> {
            // the comments the reply answers, up to the first, and what the two users said to each other
            Set<String> pair = Set.of(r.str("userId"), r.str("reUserId"));
            List<Rec> thread = new ArrayList<>();
            for (Rec up = server.one("replies", "id", r.str("id")); up != null; up = server.one("replies", "id", up.s("parentId"))) {
                thread.add(up);
            }
            for (Rec reply : server.all("replies", "messageId", r.str("messageId"))) {
                if (!thread.contains(reply) && pair.contains(reply.s("userId")) && pair.contains(reply.s("reUserId"))) {
                    thread.add(reply);
                }
            }
            thread.sort(Server.BY_DATE);
            return thread.isEmpty() ? result("2") : ok(list(server, thread));
        });
        server.on("message_reply/find_by_userid", r -> {
            List<Rec> found = new ArrayList<>();
            for (Rec reply : server.all("replies", "userId", r.str("userId"))) {
                Rec message = server.one("messages", "id", reply.s("messageId"));
                Rec parent = server.one("replies", "id", reply.s("parentId"));
                Rec repliedTo = server.one("users", "id", parent == null ? message.s("userId") : parent.s("userId"));
                found.add(rec("reType", parent == null ? 0 : 1, "reMsUser", parent == null ? "" : repliedTo.s("name"),
                        "reUser", parent == null ? repliedTo.s("name") : "", "content", reply.s("content"),
                        "createDate", reply.get("createDate"), "subTitle", server.one("topics", "id", message.s("subjectId")).s("title"),
                        "reContent", parent == null ? message.s("conten") : parent.s("content")));
            }
            return found.isEmpty() ? result("2") : ok(found);
        });
        server.on("message_reply/insert", r -> {
            Rec parent = server.one("replies", "id", r.str("parentId"));
            server.insert("replies", "id", server.newId("r"), "messageId", r.str("messageId"), "parentId", r.str("parentId"),
                    "userId", r.str("userId"), "reUserId", parent == null ? "" : parent.s("userId"),
                    "content", r.str("content"), "createDate", Long.parseLong(r.str("createDate")));
            return result("1");
        });
    }

    private static List<Rec> list(Server server, List<Rec> replies) {
        List<Rec> found = new ArrayList<>();
        for (Rec reply : replies) {
            found.add(comment(server, reply));
        }
        return found;
    }

    /** A comment or a reply as the lists read it: its author, and for a reply (type 3) the user replied to. */
    static Rec comment(Server server, Rec reply) {
        Rec author = server.one("users", "id", reply.s("userId"));
        Rec replied = server.one("users", "id", reply.s("reUserId"));
        return rec("id", reply.s("id"), "messageId", reply.s("messageId"), "userId", author.s("id"), "name", author.s("name"),
                "photo", author.s("photo"), "content", reply.s("content"), "createDate", reply.get("createDate"),
                "countTotal", server.all("replies", "parentId", reply.s("id")).size(),
                "type", reply.s("parentId").isEmpty() ? 1 : 3, "reUserId", reply.s("reUserId"),
                "reUser", replied == null ? "" : replied.s("name"));
    }
}
