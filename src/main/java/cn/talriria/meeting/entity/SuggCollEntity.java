/*
 * Holds a reply of collected opinions as a bare list with no result field; each entry carries two
 * ids, the author, content, title, two counters and a long time.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * subject_message/find_collection_by_user：收藏的意见
 */
public class SuggCollEntity {

    /**
     * Null when no list is sent.
     */
    private List<ResponseBean> response;

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean {

        /**
         * id and messageId are separate Strings and nothing here ties them together, so use the
         * one that matches the lookup being performed.
         */
        private String id;
        private String messageId;
        private String subjectUserId;
        private String username;
        private String photo;
        private String conten;
        private String title;
        private int likesNum;
        private int messageNum;
        /**
         * A raw long, 0 when absent.
         */
        private long createDate;

        public String getId() {
            return id;
        }

        public String getMessageId() {
            return messageId;
        }

        public String getSubjectUserId() {
            return subjectUserId;
        }

        public String getUsername() {
            return username;
        }

        public String getPhoto() {
            return photo;
        }

        public String getConten() {
            return conten;
        }

        public String getTitle() {
            return title;
        }

        public int getLikesNum() {
            return likesNum;
        }

        public int getMessageNum() {
            return messageNum;
        }

        public long getCreateDate() {
            return createDate;
        }
    }
}
