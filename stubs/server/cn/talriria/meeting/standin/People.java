/* Stand-in server (test side): following people and organisations, invitations and visit logs. */
package cn.talriria.meeting.standin;

import static cn.talriria.meeting.standin.Server.ok;
import static cn.talriria.meeting.standin.Server.rec;
import static cn.talriria.meeting.standin.Server.result;

import cn.talriria.meeting.standin.Server.Rec;

import java.util.ArrayList;
import java.util.List;

/**
 * Tables: stans (userId follows followUserId, a person or an organisation), invites (subjectId, userId,
 * inventUserId), logs (userId, parentId, recordType 1 user, 2 organisation, 3 topic, 4 opinion, createDate).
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
        server.on("user_stan/save_invite", r -> {
            server.insert("invites", "subjectId", r.str("subjectId"), "userId", r.str("userId"),
                    "inventUserId", r.str("inventUserId"), "createDate", System.currentTimeMillis());
            return result("1");
        });
        server.on("user_log/insert", r -> {
            server.insert("logs", "userId", r.str("userId"), "parentId", r.str("parentId"), "recordType", r.str("recordType"),
                    "subjectUserId", r.str("subjectUserId"), "createDate", Long.parseLong(r.str("createDate")));
            return result("1");
        });
    }
}
