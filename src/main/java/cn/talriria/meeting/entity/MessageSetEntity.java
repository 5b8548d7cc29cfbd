/*
 * Holds a reply with an int result and one bean of eight notification switches, each stored as a
 * String rather than a boolean.
 */
package cn.talriria.meeting.entity;

/**
 * user/get_push_by_uid：消息通知开关（"0" 为开）
 */
public class MessageSetEntity {

    private int result;
    /**
     * Null when the reply has no response object.
     */
    private ResponseBean response;

    public int getResult() {
        return result;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {

        /**
         * Each switch may be null when absent, so put the literal first, as in "0".equals(value),
         * to avoid a NullPointerException and to avoid comparing Strings with ==.
         */
        private String subNewExpert;
        private String subNewPeople;
        private String followNewMsg;
        private String followMe;
        private String praiseMe;
        private String privateMsg;
        private String commentMe;
        private String inventMsg;

        public String getSubNewExpert() {
            return subNewExpert;
        }

        public String getSubNewPeople() {
            return subNewPeople;
        }

        public String getFollowNewMsg() {
            return followNewMsg;
        }

        public String getFollowMe() {
            return followMe;
        }

        public String getPraiseMe() {
            return praiseMe;
        }

        public String getPrivateMsg() {
            return privateMsg;
        }

        public String getCommentMe() {
            return commentMe;
        }

        public String getInventMsg() {
            return inventMsg;
        }
    }
}
