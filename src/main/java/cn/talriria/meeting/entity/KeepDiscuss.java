/*
 * Parsed list of followed topics, with a result code. Each entry carries the topic's subjectId,
 * title and content, plus its read and opinion counts as ints.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * subject_follow/find_by_userid：关注的议题
 */
public class KeepDiscuss {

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
         * The topic id is named subjectId here, unlike the id field of the topics in DisHotEntity.
         */
        private String subjectId;
        private String title;
        private String content;
        private int readCount;
        private int msgCount;

        public String getSubjectId() {
            return subjectId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getReadCount() {
            return readCount;
        }

        public int getMsgCount() {
            return msgCount;
        }
    }
}
