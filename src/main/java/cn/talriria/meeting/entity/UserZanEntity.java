/*
 * Holds one response object whose agree count arrives as a string, so callers have to parse it
 * before doing arithmetic.
 */
package cn.talriria.meeting.entity;

/**
 * 意见的赞同数
 */
public class UserZanEntity {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {

        private String msgPraiseCount;

        public String getMsgPraiseCount() {
            return msgPraiseCount;
        }
    }
}
