/*
 * Parsed topic list reply: a result code wraps a response object whose subjectSet holds the
 * topics. Only the topic class is Serializable, so a single topic can be put into an Intent but
 * the outer wrappers cannot. Follow status, message total and push type are the only fields with
 * setters, and so the only ones a caller can change after parsing.
 */
package cn.talriria.meeting.entity;

import java.io.Serializable;
import java.util.List;

/**
 * subject/find_by_recommend：议题列表
 */
public class DisHotEntity {

    private int result;
    private ResponseBean response;

    public int getResult() {
        return result;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {

        private List<SubjectSetBean> subjectSet;

        public List<SubjectSetBean> getSubjectSet() {
            return subjectSet;
        }

        /**
         * 议题
         */
        public static class SubjectSetBean implements Serializable {

            private String id;
            private String title;
            private String content;
            private String sketch;
            private String pushUser;
            private long pushDate;
            private String code;
            /**
             * Follow state is a string, not a boolean.
             */
            private String followStatus;
            private int followTotal;
            private int messageTotal;
            private int recordTotal;
            private String pushType;
            private String typeName;
            private String photo;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getSketch() {
                return sketch;
            }

            public String getPushUser() {
                return pushUser;
            }

            public long getPushDate() {
                return pushDate;
            }

            public String getCode() {
                return code;
            }

            public String getFollowStatus() {
                return followStatus;
            }

            /**
             * Changes only this in-memory topic; nothing here tells the server.
             */
            public void setFollowStatus(String followStatus) {
                this.followStatus = followStatus;
            }

            public int getFollowTotal() {
                return followTotal;
            }

            public int getMessageTotal() {
                return messageTotal;
            }

            /**
             * Overwrites the parsed count in memory only, so the shown total changes without a new
             * request.
             */
            public void setMessageTotal(int messageTotal) {
                this.messageTotal = messageTotal;
            }

            public int getRecordTotal() {
                return recordTotal;
            }

            public String getPushType() {
                return pushType;
            }

            /**
             * Overwrites the parsed push type in memory only.
             */
            public void setPushType(String pushType) {
                this.pushType = pushType;
            }

            public String getTypeName() {
                return typeName;
            }

            public String getPhoto() {
                return photo;
            }
        }
    }
}
