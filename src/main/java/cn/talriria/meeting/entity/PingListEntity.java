/*
 * Holds a comment thread reply: an int result and a flat list in which each entry carries author,
 * content, time, an int type and reply-target fields.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * message_reply：评论与回复（type 3 为回复）
 */
public class PingListEntity {

    private int result;
    private List<ResponseBean> response;

    public int getResult() {
        return result;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean {

        private String id;
        private String userId;
        private String name;
        private String photo;
        private String content;
        private long createDate;
        /**
         * countTotal reads 0 when absent.
         */
        private int countTotal;
        /**
         * An int, so an absent type reads 0, which differs from every non-zero type value.
         */
        private int type;
        /**
         * reUserId and reUser stay null when the reply does not send them.
         */
        private String reUserId;
        private String reUser;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getContent() {
            return content;
        }

        public long getCreateDate() {
            return createDate;
        }

        public int getCountTotal() {
            return countTotal;
        }

        public int getType() {
            return type;
        }

        public String getReUserId() {
            return reUserId;
        }

        public String getReUser() {
            return reUser;
        }
    }
}
