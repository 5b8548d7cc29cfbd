/*
 * Gson target for the account lookup reply, read by JsonHelper.getUserInfo: a result code and a
 * list of records, each holding three identifiers.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * user/find_all：按手机号或邮箱查到的账号
 */
public class UserInfoEntity {

    private int result;
    private List<ResponseBean> response;

    public int getResult() {
        return result;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean {
        /**
         * All three ids are strings, and any that are absent stay null.
         */
        private String id;
        private String userId;
        private String thirdId;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getThirdId() {
            return thirdId;
        }
    }
}
