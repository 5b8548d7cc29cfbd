/*
 * Gson target for the home recommendation reply, read by JsonHelper.getTopTui: a result code plus
 * a list of topic records with text, image, type and count fields. Only pushType and messageTotal
 * have setters, so those two are the only fields callers can change after parsing.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * subject/index：首页推荐议题（前三个为轮播）
 */
public class TopTuiEntity {

    private int result;
    private List<ResponseBean> response;

    public int getResult() {
        return result;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean {

        private String id;
        private String title;
        private String content;
        private String covers;
        private String photo;
        private String pushUser;
        private String typeName;
        private String pushType;
        /**
         * Both counts are int, so a missing key reads as 0 rather than null.
         */
        private int messageTotal;
        private int recordTotal;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCovers() {
            return covers;
        }

        public String getPhoto() {
            return photo;
        }

        public String getPushUser() {
            return pushUser;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getPushType() {
            return pushType;
        }

        /**
         * Overwrites the push type on a record that has already been parsed.
         */
        public void setPushType(String pushType) {
            this.pushType = pushType;
        }

        public int getMessageTotal() {
            return messageTotal;
        }

        public void setMessageTotal(int messageTotal) {
            this.messageTotal = messageTotal;
        }

        public int getRecordTotal() {
            return recordTotal;
        }
    }
}
