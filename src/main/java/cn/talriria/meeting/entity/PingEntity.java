/*
 * Holds one comment count, stored as a String, so it must be parsed before any arithmetic.
 */
package cn.talriria.meeting.entity;

/**
 * 意见的评论数
 */
public class PingEntity {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {

        private String msgCommentCount;

        public String getMsgCommentCount() {
            return msgCommentCount;
        }
    }
}
