/*
 * Wraps the registration request body as a nested class whose four String fields are set through
 * setters and have no getters, so they are read only by reflection or serialization.
 */
package cn.talriria.meeting.entity;

/**
 * 请求体
 */
public class Reply {

    /**
     * user/register 的请求体
     */
    public static class RegisterEntity {
        private String loginTypeId;
        private String name;
        private String password;
        private String username;

        public void setLoginTypeId(String loginTypeId) {
            this.loginTypeId = loginTypeId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
