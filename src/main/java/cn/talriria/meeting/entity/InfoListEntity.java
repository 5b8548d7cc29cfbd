/*
 * Parsed profile lookup for several accounts at once. Each entry carries its userId together with
 * the username and photo, and the userId is what ties an entry back to its account.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * user_info/find_in_list：私信对象的名字和头像
 */
public class InfoListEntity {

    private int result;
    private List<ResponseBean> response;

    public int getResult() {
        return result;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean {

        private String userId;
        private String username;
        private String photo;

        public String getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
