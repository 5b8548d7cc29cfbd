/* Stand-in server (test side): the notifications about a user, the feed of the people they follow, chat partners. */
package cn.talriria.meeting.standin;

import static cn.talriria.meeting.standin.Server.ok;
import static cn.talriria.meeting.standin.Server.rec;
import static cn.talriria.meeting.standin.Server.result;

import cn.talriria.meeting.standin.Server.Rec;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Computed from the other tables: nothing here is stored. */
final class Messages {
    private Messages() {}

    static void register(Server server) {
        // stanSub 2: a comment on my opinion, 6: a reply to my comment, 5: an invitation to a topic, 1: a like of my opinion
        server.on("user_stan/find_praise_and_reply", r -> {
            String me = r.str("userId");
            List<Rec> found = new ArrayList<>();
            for (Rec reply : server.table("replies")) {
                Rec parent = server.one("replies", "id", reply.s("parentId"));
                Rec message = server.one("messages", "id", reply.s("messageId"));
                boolean onMine = parent == null ? message.s("userId").equals(me) : parent.s("userId").equals(me);
                if (onMine && !reply.s("userId").equals(me)) {
                    found.add(about(server, parent == null ? "2" : "6", reply.s("userId"), message, reply.get("createDate"),
                            rec("msgId", reply.s("id"), "msgName", reply.s("content"),
                                    "msgNameParent", parent == null ? message.s("conten") : parent.s("content"))));
                }
            }
            for (Rec invite : server.all("invites", "inventUserId", me)) {
                Rec topic = server.one("topics", "id", invite.s("subjectId"));
                Rec row = about(server, "5", invite.s("userId"), null, invite.get("createDate"), rec("sketch", topic.s("sketch")));
                row.putAll(rec("subId", topic.s("id"), "subName", topic.s("title")));
                found.add(row);
            }
            for (Rec message : server.all("messages", "userId", me)) {
                for (Rec like : server.all("likes", "messageId", message.s("id"))) {
                    found.add(about(server, "1", like.s("userId"), message, like.get("createDate"), rec("msgNameParent", message.s("conten"))));
                }
            }
            found.sort(Server.BY_DATE.reversed());
            return found.isEmpty() ? result("2") : ok(found);
        });
        // the opinions that the people I follow posted (stanSub 0) or agreed with (1)
        server.on("user_stan/find_dynamic_by_userId", r -> {
            List<Rec> found = new ArrayList<>();
            for (Rec stan : server.all("stans", "userId", r.str("userId"))) {
                String followed = stan.s("followUserId");
                for (Rec message : server.all("messages", "userId", followed)) {
                    found.add(feed(server, followed, "0", message, message.get("createDate")));
                }
                for (Rec like : server.all("likes", "userId", followed)) {
                    found.add(feed(server, followed, "1", server.one("messages", "id", like.s("messageId")), like.get("createDate")));
                }
            }
            found.sort(Server.BY_DATE.reversed());
            return found.isEmpty() ? result("2") : ok(found);
        });
        server.on("user_info/find_in_list", r -> {
            List<Rec> found = new ArrayList<>();
            for (JsonElement asked : r.body.getAsJsonArray("userinfo")) {
                Rec user = server.one("users", "id", asked.getAsJsonObject().get("userId").getAsString());
                if (user != null) {
                    found.add(rec("userId", user.s("id"), "username", user.s("name"), "photo", user.s("photo")));
                }
            }
            return ok(found);
        });
    }

    /** A notification: who did it, on which opinion and topic, and the actor's job, degree and birth date. */
    private static Rec about(Server server, String stanSub, String actorId, Rec message, Object createDate, Rec details) {
        Rec actor = Users.profile(server, server.one("users", "id", actorId));
        Rec row = rec("stanSub", stanSub, "userId", actorId, "name", actor.s("name"), "photo", actor.s("photo"),
                "createDate", createDate, "jobSub", actor.s("job"), "education", actor.s("education"), "bronDate", actor.get("bornDate"));
        if (message != null) {
            Rec topic = server.one("topics", "id", message.s("subjectId"));
            row.putAll(rec("msgParentId", message.s("id"), "subId", topic.s("id"),
                    "subName", topic.s("title")));
        }
        row.putAll(details);
        return row;
    }

    /** A row of the feed: what the followed user did to which opinion, with the opinion's author and counts. */
    private static Rec feed(Server server, String actorId, String stanSub, Rec message, Object createDate) {
        Rec actor = Users.profile(server, server.one("users", "id", actorId));
        Rec author = server.one("users", "id", message.s("userId"));
        Rec topic = server.one("topics", "id", message.s("subjectId"));
        long bornDate = ((Number) actor.get("bornDate")).longValue();
        String age = "";
        if (bornDate != -65000000L) {
            Calendar born = Calendar.getInstance();
            born.setTimeInMillis(bornDate);
            age = "" + (Calendar.getInstance().get(Calendar.YEAR) - born.get(Calendar.YEAR));
        }
        return rec("userId", actorId, "name", actor.s("name"), "photo", actor.s("photo"), "stanSub", stanSub, "createDate", createDate,
                "subId", topic.s("id"), "subName", topic.s("title"), "msgId", message.s("id"), "msgName", message.s("conten"),
                "msgUserId", author.s("id"), "msgUserName", author.s("name"), "msgUserPhoto", author.s("photo"),
                "msgPraiseCount", "" + server.all("likes", "messageId", message.s("id")).size(),
                "msgCommentCount", server.all("replies", "messageId", message.s("id")).size(), "jobSub", actor.s("job"),
                "education", actor.s("education"), "age", age);
    }
}
