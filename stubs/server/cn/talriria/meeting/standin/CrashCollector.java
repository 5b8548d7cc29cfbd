/*
 * Stand-in for the crash reporter's server (http://bughd.local/api/, test side): it stores the install and startup
 * info, the extra info and the error reports it receives, and answers the version check from the versions it holds
 * for each app id. While Server.refusingCrashReports is set it refuses error reports (503).
 */
package cn.talriria.meeting.standin;

import static cn.talriria.meeting.standin.Server.rec;

import cn.talriria.meeting.standin.Server.Rec;

import com.google.gson.Gson;

/** Tables crashInstalls, crashStartups, crashExtras, crashReports (the JSON bodies); appVersions (appId, version, versionShort, changelog). */
final class CrashCollector {
    private CrashCollector() {}

    private static final String HOST = "bughd.local";

    static void register(Server server) {
        Gson gson = new Gson();
        String[][] stored = {{"install", "crashInstalls"}, {"startup", "crashStartups"}, {"extra", "crashExtras"}, {"errors", "crashReports"}};
        for (String[] endpoint : stored) {
            server.on(HOST, "/api/" + endpoint[0], r -> {
                if (endpoint[0].equals("errors") && server.refusingCrashReports) {
                    return 503;
                }
                server.table(endpoint[1]).add(Server.tidy(gson.fromJson(r.body, Rec.class)));
                return rec("code", 0);
            });
        }
        server.on(HOST, "/api/version", r -> {
            Rec latest = null;
            for (Rec version : server.all("appVersions", "appId", r.str("app_id"))) {
                if (latest == null || ((Number) version.get("version")).longValue() > ((Number) latest.get("version")).longValue()) {
                    latest = version;
                }
            }
            if (latest == null) {
                return 404;
            }
            Rec answer = rec("version", latest.get("version"), "versionShort", latest.s("versionShort"), "changelog", latest.s("changelog"));
            answer.put("update", ((Number) latest.get("version")).longValue() > Long.parseLong(r.str("version_code")));
            return answer;
        });
    }
}
