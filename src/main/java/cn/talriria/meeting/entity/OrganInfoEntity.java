/*
 * Holds an organisation detail reply: an int result and one bean with status, follow count and
 * intro, all Strings.
 */
package cn.talriria.meeting.entity;

/**
 * user_stan/find_org_by_orgid：机构信息
 */
public class OrganInfoEntity {

    private int result;
    private ResponseBean response;

    public int getResult() {
        return result;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {

        private String status;
        /**
         * A String, so Integer.parseInt is needed for arithmetic, and it throws on null or
         * non-digit text.
         */
        private String followCount;
        private String intro;

        public String getStatus() {
            return status;
        }

        public String getFollowCount() {
            return followCount;
        }

        public String getIntro() {
            return intro;
        }
    }
}
