/*
 * Holds a draft list reply: an int result and entries with a parent id, title, content and a long
 * creation time.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * subject_message_deaft：草稿
 */
public class MydraftEntity {

    private int result;
    /**
     * Null when no drafts list is sent.
     */
    private List<ResponseBean> response;

    public int getResult() {
        return result;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean {

        private String parentId;
        private String title;
        private String content;
        /**
         * A raw long number, not a Date; 0 when the field is absent.
         */
        private long createDate;

        public String getParentId() {
            return parentId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getCreateDate() {
            return createDate;
        }
    }
}
