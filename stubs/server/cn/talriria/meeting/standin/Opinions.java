/* Stand-in server (test side): opinions on topics, by experts and by the public. */
package cn.talriria.meeting.standin;

import static cn.talriria.meeting.standin.Server.ok;
import static cn.talriria.meeting.standin.Server.rec;
import static cn.talriria.meeting.standin.Server.result;

import cn.talriria.meeting.standin.Server.Rec;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Tables: messages (id, subjectId, userId, conten, createDate); an opinion is an expert's when its author has a
 * mavinType. likes and collections (id, messageId, userId), replies (the comments, by messageId), drafts (parentId
 * the topic, userId, content, createDate), tagChoices (the tags an author chose with an opinion).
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
        server.on("subject_message_deaft/find_by_userAndParentId", r -> {
            Rec draft = draft(server, r.str("parentId"), r.str("userId"));
            return draft == null ? result("2") : ok(List.of(draft));
        });
        server.on("subject_message_deaft/insert", r -> {
            server.table("drafts").remove(draft(server, r.str("parentId"), r.str("userId")));
            server.insert("drafts", "parentId", r.str("parentId"), "userId", r.str("userId"), "content", r.str("content"),
                    "createDate", Long.parseLong(r.str("createDate")));
            return result("1");
        });
        server.on("subject_message_deaft/find_by_user", r -> {
            List<Rec> found = new ArrayList<>();
            for (Rec draft : server.all("drafts", "userId", r.str("userId"))) {
                found.add(rec("parentId", draft.s("parentId"), "content", draft.s("content"), "createDate", draft.get("createDate"),
                        "title", server.one("topics", "id", draft.s("parentId")).s("title")));
            }
            return found.isEmpty() ? result("2") : ok(found);
        });
        server.on("subject_message_deaft/delete_all", r -> {
            server.table("drafts").removeAll(server.all("drafts", "userId", r.str("userId")));
            return result("1");
        });
        server.on("subject_tag/find_by_subject", r -> {
            List<Rec> groups = new ArrayList<>();
            for (Rec group : Topics.groups(server, r.str("subjectId"))) {
                groups.add(rec("name", group.s("name"), "set", server.all("tags", "parent", group.s("id"))));
            }
            return ok(groups);
        });
        server.on("subject_message/insert", r -> {
            if (mine(server, "messages", "subjectId", r.str("subjectId"), r.str("userId")) != null) {
                return result("0");
            }
            server.insert("messages", "id", server.newId("m"), "subjectId", r.str("subjectId"), "userId", r.str("userId"),
                    "conten", r.str("conten"), "createDate", Long.parseLong(r.str("createDate")));
            server.table("drafts").remove(draft(server, r.str("subjectId"), r.str("userId")));
            return result("1");
        });
        server.on("subject_tag_stan_user/insert_array", r -> {
            List<Rec> choices = new ArrayList<>();
            for (JsonElement tag : r.body.getAsJsonArray("tagInfo")) {
                choices.add(new Gson().fromJson(tag, Rec.class));
            }
            for (Rec choice : choices) {
                if (mine(server, "tagChoices", "subjectId", choice.s("subjectId"), choice.s("userId")) != null) {
                    return result("0");
                }
            }
            server.table("tagChoices").addAll(choices);
            return result("1");
        });
        for (String kind : new String[]{"subject_message_count", "subject_message_collection"}) {
            String table = kind.endsWith("count") ? "likes" : "collections";
            server.on(kind + "/find_all", r -> {
                Rec mark = mine(server, table, "messageId", r.str("messageId"), r.str("userId"));
                return ok(mark == null ? List.of() : List.of(rec("status", "1")));
            });
            server.on(kind + "/update_status", r -> {
                server.table(table).remove(mine(server, table, "messageId", r.str("messageId"), r.str("userId")));
                if (r.str("status").equals("1")) {
                    server.insert(table, "id", server.newId("c"), "messageId", r.str("messageId"), "userId", r.str("userId"),
                            "createDate", System.currentTimeMillis());
                }
                return result("1");
            });
        }
        server.on("subject_message/find_collection_by_user", r -> {
            List<Rec> found = new ArrayList<>();
            for (Rec collection : server.all("collections", "userId", r.str("userId"))) {
                Rec opinion = opinion(server, server.one("messages", "id", collection.s("messageId")));
                opinion.put("id", collection.s("id"));
                opinion.put("messageId", collection.s("messageId"));
                opinion.put("subjectUserId", opinion.get("userId"));
                opinion.put("title", server.one("topics", "id", opinion.get("subjectId")).s("title"));
                found.add(opinion);
            }
            return found.isEmpty() ? result("2") : ok(found);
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

    /** A user's row of a table about one topic or one opinion (their draft, opinion, like, collection). */
    static Rec mine(Server server, String table, String key, String value, String userId) {
        for (Rec row : server.all(table, key, value)) {
            if (row.s("userId").equals(userId)) {
                return row;
            }
        }
        return null;
    }

    private static Rec draft(Server server, String subjectId, String userId) {
        return mine(server, "drafts", "parentId", subjectId, userId);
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
