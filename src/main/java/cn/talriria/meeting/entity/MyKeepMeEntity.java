/*
 * Holds a reply with an int result and a list of minimal user cards: id, name, photo and remarks,
 * all Strings.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * user_stan/find_by_followuserid：粉丝
 */
public class MyKeepMeEntity {

    private int result;
    /**
     * Null if the reply sends no list; an empty list and a missing one are different cases.
     */
    private List<ResponseBean> response;

    public int getResult() {
        return result;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean {

        private String userId;
        private String name;
        private String photo;
        private String userRemarks;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getUserRemarks() {
            return userRemarks;
        }
    }
}
