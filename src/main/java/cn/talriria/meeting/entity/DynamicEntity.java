/*
 * Parsed feed of activity by followed accounts. Each entry pairs the acting user (userId, name,
 * photo, jobSub, education, age) with a topic (subId, subName) and an opinion (msgId, msgName, its
 * author and its counts). Praise and comment counts arrive as strings and the time as a nullable
 * Long, so callers must parse them or check for null before doing arithmetic.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * user_stan/find_dynamic_by_userId：我关注的人发表或赞同的意见
 */
public class DynamicEntity {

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
        private String name;
        private String photo;
        /**
         * A text code for the kind of action the entry records; its values are not interpreted in
         * this class.
         */
        private String stanSub;
        /**
         * Boxed Long, so a missing time stays null and unboxing it would throw.
         */
        private Long createDate;
        private String subId;
        private String subName;
        private String msgId;
        private String msgName;
        private String msgUserId;
        private String msgUserName;
        private String msgUserPhoto;
        /**
         * Counts are strings; parse them before comparing or adding.
         */
        private String msgPraiseCount;
        private String msgCommentCount;
        private String jobSub;
        private String education;
        private String age;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getStanSub() {
            return stanSub;
        }

        public Long getCreateDate() {
            return createDate;
        }

        public String getSubId() {
            return subId;
        }

        public String getSubName() {
            return subName;
        }

        public String getMsgId() {
            return msgId;
        }

        public String getMsgName() {
            return msgName;
        }

        public String getMsgUserId() {
            return msgUserId;
        }

        public String getMsgUserName() {
            return msgUserName;
        }

        public String getMsgUserPhoto() {
            return msgUserPhoto;
        }

        public String getMsgPraiseCount() {
            return msgPraiseCount;
        }

        public String getMsgCommentCount() {
            return msgCommentCount;
        }

        public String getJobSub() {
            return jobSub;
        }

        public String getEducation() {
            return education;
        }

        public String getAge() {
            return age;
        }
    }
}
