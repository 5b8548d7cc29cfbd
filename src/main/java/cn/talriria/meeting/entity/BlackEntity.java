/*
 * Parsed blacklist reply with a result code and one entry per blocked account. Each entry gives
 * the blacklist id, the name and a photo link. The class has only getters, so the values are
 * read-only once built.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * user_blacklist/get_blacklist：黑名单
 */
public class BlackEntity {

    private int result;
    private List<ResponseBean> response;

    public int getResult() {
        return result;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean {

        private String blacklistId;
        private String name;
        private String photo;

        public String getBlacklistId() {
            return blacklistId;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
