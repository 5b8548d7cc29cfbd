/* Stand-in server (test side): comments on opinions and replies to comments. */
package cn.talriria.meeting.standin;

import static cn.talriria.meeting.standin.Server.ok;
import static cn.talriria.meeting.standin.Server.rec;

import cn.talriria.meeting.standin.Server.Rec;

import java.util.ArrayList;
import java.util.List;

/**
 * Table replies: id, messageId (the opinion), parentId (the comment replied to, or none), userId, reUserId (the user
 * replied to), content, createDate.
 */
final class Comments {
    private Comments() {}

    static void register(Server server) {
        server.on("message_reply/find_by_messageid", r -> ok(list(server, server.all("replies", "messageId", r.str("messageId")))));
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
