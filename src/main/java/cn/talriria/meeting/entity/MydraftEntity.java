package cn.talriria.meeting.entity;

import java.util.List;

/**
 * subject_message_deaft：草稿
 */
public class MydraftEntity {

    private int result;
    private List<ResponseBean> response;

    public int getResult() {
        return result;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean {

        private String content;

        public String getContent() {
            return content;
        }
    }
}
