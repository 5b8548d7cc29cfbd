/*
 * Holds a reply listing activity entries: an int result and a list of flat beans that carry user,
 * message and subject fields side by side. All fields are read-only from Java, so absent values
 * stay null or zero.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * user_stan/find_praise_and_reply：与我有关的评论、回复、邀请和点赞
 */
public class MessageEntity {

    private int result;
    /**
     * Null when no list is sent, so guard before iterating.
     */
    private List<ResponseBean> response;

    public int getResult() {
        return result;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean {

        /**
         * stanSub is a String, so any code value in it is compared as text.
         */
        private String stanSub;
        private String userId;
        private String name;
        private String photo;
        private String msgId;
        private String msgParentId;
        private String msgName;
        private String msgNameParent;
        private String subId;
        private String subName;
        private String sketch;
        /**
         * createDate and bronDate are raw long numbers, not Date objects; a missing value reads as
         * 0, which cannot be told apart from a sent 0.
         */
        private long createDate;
        private String jobSub;
        private String education;
        private long bronDate;

        public String getStanSub() {
            return stanSub;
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

        public String getMsgId() {
            return msgId;
        }

        public String getMsgParentId() {
            return msgParentId;
        }

        public String getMsgName() {
            return msgName;
        }

        public String getMsgNameParent() {
            return msgNameParent;
        }

        public String getSubId() {
            return subId;
        }

        public String getSubName() {
            return subName;
        }

        public String getSketch() {
            return sketch;
        }

        public long getCreateDate() {
            return createDate;
        }

        public String getJobSub() {
            return jobSub;
        }

        public String getEducation() {
            return education;
        }

        public long getBronDate() {
            return bronDate;
        }
    }
}
