/* Stand-in server (test side): opinions on topics, by experts and by the public. */
package cn.talriria.meeting.standin;

import static cn.talriria.meeting.standin.Server.ok;
import static cn.talriria.meeting.standin.Server.rec;

import cn.talriria.meeting.standin.Server.Rec;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Tables: messages (id, subjectId, userId, conten, createDate); an opinion is an expert's when its author has a
 * mavinType. likes and collections (messageId, userId), replies (the comments, by messageId).
 */
final class Opinions {
    private Opinions() {}

    static void register(Server server) {
        server.on("subject_message/find_mavin_by_subject", r -> {
            List<Rec> found = new ArrayList<>();
            for (Rec message : server.all("messages", "subjectId", r.str("subjectId"))) {
                Rec author = server.one("users", "id", message.s("userId"));
                if (!author.s("mavinType").isEmpty()) {
                    Rec opinion = opinion(server, message);
                    opinion.put("mavinName", author.s("mavinName"));
                    opinion.put("mavinRemarks", author.s("mavinRemarks"));
                    opinion.put("mavinType", author.s("mavinType"));
                    found.add(opinion);
                }
            }
            return ok(found);
        });
        server.on("subject_message/find_user_by_subject", r -> {
            List<Rec> found = new ArrayList<>();
            for (Rec message : server.all("messages", "subjectId", r.str("subjectId"))) {
                Rec author = server.one("users", "id", message.s("userId"));
                if (author.s("mavinType").isEmpty() && hasTags(server, message, r.body.getAsJsonArray("tagSet"))) {
                    found.add(opinion(server, message));
                }
            }
            return ok(found);
        });
    }

    /** Whether the author of an opinion chose every tag of the filter on its topic. */
    private static boolean hasTags(Server server, Rec message, Iterable<JsonElement> tagSet) {
        for (JsonElement tag : tagSet) {
            boolean chosen = false;
            for (Rec choice : server.all("tagChoices", "tagId", tag.getAsJsonObject().get("id").getAsString())) {
                chosen |= choice.s("userId").equals(message.s("userId"));
            }
            if (!chosen) {
                return false;
            }
        }
        return true;
    }

    /** An opinion with its author and its counts, as the lists of opinions answer it. */
    static Rec opinion(Server server, Rec message) {
        Rec author = Users.profile(server, server.one("users", "id", message.s("userId")));
        return rec("id", message.s("id"), "subjectId", message.s("subjectId"), "userId", message.s("userId"),
                "conten", message.s("conten"), "createDate", message.get("createDate"), "username", author.s("name"),
                "photo", author.s("photo"), "job", author.s("job"), "industryName", author.s("industryName"),
                "education", author.s("education"), "bronDate", author.get("bornDate"),
                "likesNum", server.all("likes", "messageId", message.s("id")).size(),
                "messageNum", server.all("replies", "messageId", message.s("id")).size());
    }
}
