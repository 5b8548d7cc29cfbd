/*
 * Parsed reply holding a list of status strings. Each status is text, so checks compare it with
 * "1" rather than with a number.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * 是否已赞同或收藏（status 为 "1" 表示是）
 */
public class CollStatusEntity {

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
