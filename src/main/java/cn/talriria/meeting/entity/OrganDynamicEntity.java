/*
 * Holds an organisation feed reply: an int result and entries that pair a subject id and name with
 * an author name, photo, a long creation time and three int counters. Fields have no setters, so
 * missing values stay null or zero.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * 机构的动态或议题
 */
public class OrganDynamicEntity {

    private int result;
    private List<ResponseBean> response;

    public int getResult() {
        return result;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean {

        private String userName;
        private String photo;
        /**
         * A String, not a number, so compare it as text.
         */
        private String stanSub;
        private String subId;
        private String subName;
        private long createDate;
        /**
         * The counters default to 0 when the server omits them.
         */
        private int readCount;
        private int msgPraiseCount;
        private int msgCommentCount;

        public String getUserName() {
            return userName;
        }

        public String getPhoto() {
            return photo;
        }

        public String getStanSub() {
            return stanSub;
        }

        public String getSubId() {
            return subId;
        }

        public String getSubName() {
            return subName;
        }

        public long getCreateDate() {
            return createDate;
        }

        public int getReadCount() {
            return readCount;
        }

        public int getMsgPraiseCount() {
            return msgPraiseCount;
        }

        public int getMsgCommentCount() {
            return msgCommentCount;
        }
    }
}
