/*
 * Holds a login reply as one bean of id, name and username; with no result field, the only signals
 * here are whether response and its fields are null.
 */
package cn.talriria.meeting.entity;

/**
 * user/login：第三方登录结果
 */
public class ThirdLoginResult {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private String id;
        private String name;
        private String username;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUsername() {
            return username;
        }
    }
}
