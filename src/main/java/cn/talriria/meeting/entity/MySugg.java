/*
 * Holds a reply of posted opinions as a bare list of entries; unlike most replies here it has no
 * result field, so success cannot be read from this object.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * subject_message/find_by_userid：发表的意见
 */
public class MySugg {

    /**
     * Null when the reply sends no list.
     */
    private List<ResponseBean> response;

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean {

        private String id;
        private String userId;
        private String conten;
        private String photo;
        /**
         * likesNum and messageNum read 0 when absent.
         */
        private int likesNum;
        private int messageNum;
        private String titile;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getConten() {
            return conten;
        }

        public String getPhoto() {
            return photo;
        }

        public int getLikesNum() {
            return likesNum;
        }

        public int getMessageNum() {
            return messageNum;
        }

        public String getTitile() {
            return titile;
        }
    }
}
