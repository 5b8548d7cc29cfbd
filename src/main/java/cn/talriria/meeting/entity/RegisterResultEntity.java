/*
 * Holds a registration reply: an int result code and, when sent, a bean with the new account's id,
 * name and username.
 */
package cn.talriria.meeting.entity;

/**
 * user/register：注册结果，result 1 成功，3 昵称或密码有误，4 登录名已存在，5 昵称或密码不匹配
 */
public class RegisterResultEntity {

    private int result;
    /**
     * Null when the reply has no response object, so check it before reading id.
     */
    private ResponseBean response;

    public int getResult() {
        return result;
    }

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
