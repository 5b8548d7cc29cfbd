/*
 * Parsed reply after binding a login method, carrying the account now signed in: its id, display
 * name and username, all read-only through getters.
 */
package cn.talriria.meeting.entity;

/**
 * user/binding：绑定后登录的账号
 */
public class BindResultEntity {

    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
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
