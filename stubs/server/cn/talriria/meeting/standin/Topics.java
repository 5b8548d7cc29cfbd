/* Stand-in server (test side): topics (subjects), their types and recommended tags, and the search. */
package cn.talriria.meeting.standin;

import static cn.talriria.meeting.standin.Server.ok;
import static cn.talriria.meeting.standin.Server.rec;
import static cn.talriria.meeting.standin.Server.result;

import cn.talriria.meeting.standin.Server.Rec;

import java.util.ArrayList;
import java.util.List;

/**
 * Tables: topics (id, title, content, sketch, pushUserId of the organisation that posted it, pushDate, code, typeId,
 * hotTags the recommended tags it is listed under, recommended "1" for the home page's first tab, covers),
 * types (id, name), hotTags (id, name), subjectFollows (subjectId, userId), messages (the opinions, by subjectId),
 * logs (the views, recordType "3" for a topic), tags (id, subjectId, name, parent: a tag group has none), tagChoices
 * (userId, tagId, subjectId), files (parentId the topic, name, size).
 */
public final class Topics {
    private Topics() {}

    static void register(Server server) {
        server.on("subject_type/find_all", r -> ok(server.table("types")));
        server.on("subject_recommend_tag/find_all", r -> ok(server.table("hotTags")));
        server.on("subject/index", r -> {
            List<Rec> found = new ArrayList<>();
            for (Rec topic : server.all("topics", "recommended", "1")) {
                found.add(subject(server, topic, r.str("uId")));
            }
            return ok(found);
        });
        server.on("subject_tag/find_all", r -> ok(server.all("tags", "subjectId", r.str("subjectId"))));
        server.on("subject_tag/count", r -> {
            List<Rec> groups = new ArrayList<>();
            for (Rec group : groups(server, r.str("subjectId"))) {
                List<Rec> counts = new ArrayList<>();
                for (Rec tag : server.all("tags", "parent", group.s("id"))) {
                    counts.add(rec("name", tag.s("name"), "total", server.all("tagChoices", "tagId", tag.s("id")).size()));
                }
                groups.add(rec("name", group.s("name"), "count", counts));
            }
            return ok(rec("tag", groups));
        });
        server.on("subject_follow/follow", r -> {
            server.table("subjectFollows").removeIf(f -> f.s("subjectId").equals(r.str("subjectId")) && f.s("userId").equals(r.str("userId")));
            if (r.str("status").equals("1")) {
                server.insert("subjectFollows", "subjectId", r.str("subjectId"), "userId", r.str("userId"));
            }
            return ok(Integer.parseInt(r.str("status")));
        });
        server.on("subject_file/find_all", r -> ok(server.all("files", "parentId", r.str("parentId"))));
        server.on("base/serach_by_app", r -> {
            String word = r.str("param");
            List<Rec> subjects = new ArrayList<>();
            for (Rec topic : server.table("topics")) {
                if (topic.s("title").contains(word) || topic.s("content").contains(word)) {
                    Rec subject = subject(server, topic, "");
                    subjects.add(rec("id", subject.get("id"), "title", subject.get("title"), "content", subject.get("content"),
                            "messageTotal", subject.get("messageTotal"), "readTotal", subject.get("recordTotal")));
                }
            }
            List<Rec> orgas = new ArrayList<>();
            List<Rec> users = new ArrayList<>();
            for (Rec user : server.table("users")) {
                if (user.s("name").contains(word)) {
                    boolean organisation = user.s("userType").equals("2");
                    (organisation ? orgas : users).add(rec("userId", user.s("id"), "name", user.s("name"), "photo", user.s("photo"),
                            "userType", user.s("userType"), "remarks", organisation ? user.s("intro") : user.s("job")));
                }
            }
            return ok(rec("subjects", subjects, "orgas", orgas, "users", users));
        });
        server.on("subject/find_by_recommend", r -> {
            List<Rec> found = new ArrayList<>();
            for (Rec topic : server.table("topics")) {
                boolean wanted = r.has("id") ? topic.s("id").equals(r.str("id"))
                        : r.has("isHot") ? topic.s("hotTags").contains(r.str("isHot"))
                        : topic.s("typeId").equals(r.str("parentId"));
                if (wanted) {
                    found.add(subject(server, topic, r.str("uId")));
                }
            }
            return found.isEmpty() && r.has("id") ? result("0") : ok(rec("subjectSet", found));
        });
    }

    /** The tag groups of a topic (its tags without a parent). */
    static List<Rec> groups(Server server, String subjectId) {
        List<Rec> groups = new ArrayList<>();
        for (Rec tag : server.all("tags", "subjectId", subjectId)) {
            if (tag.s("parent").isEmpty()) {
                groups.add(tag);
            }
        }
        return groups;
    }

    /** A topic as the lists and the detail screens read it, for the user asking (followStatus, pushType). */
    static Rec subject(Server server, Rec topic, String userId) {
        String id = topic.s("id");
        Rec organisation = server.one("users", "id", topic.s("pushUserId"));
        Rec type = server.one("types", "id", topic.s("typeId"));
        boolean follows = false;
        for (Rec follow : server.all("subjectFollows", "subjectId", id)) {
            follows |= follow.s("userId").equals(userId);
        }
        boolean posted = false;
        for (Rec message : server.all("messages", "subjectId", id)) {
            posted |= message.s("userId").equals(userId);
        }
        int views = 0;
        for (Rec log : server.all("logs", "parentId", id)) {
            views += log.s("recordType").equals("3") ? 1 : 0;
        }
        return rec("id", id, "title", topic.s("title"), "content", topic.s("content"), "sketch", topic.s("sketch"),
                "code", topic.s("code"), "pushDate", topic.get("pushDate"), "covers", topic.s("covers"),
                "pushUser", organisation.s("name"), "photo", organisation.s("photo"), "typeName", type.s("name"),
                "followStatus", follows ? "1" : "0", "pushType", posted ? "0" : "1",
                "followTotal", server.all("subjectFollows", "subjectId", id).size(),
                "messageTotal", server.all("messages", "subjectId", id).size(), "recordTotal", views);
    }
}
