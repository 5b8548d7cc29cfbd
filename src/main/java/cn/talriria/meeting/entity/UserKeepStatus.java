/*
 * Gson target for the follow-status reply, read by getKeepStatus. It maps no result field, only
 * the list of status strings.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * user_stan/find_all：是否已关注该用户（status 为 "1" 表示已关注）
 */
public class UserKeepStatus {

    private List<ResponseBean> response;

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean {

        private String status;

        public String getStatus() {
            return status;
        }
    }
}
