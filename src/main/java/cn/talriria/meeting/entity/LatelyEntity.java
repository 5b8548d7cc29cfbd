/*
 * Holds the parsed reply of a recent-browsing query: an int result code plus a list of entries,
 * each carrying the fields of every record kind in one flat bean. Nothing in these classes assigns
 * the fields, so they keep Java defaults (null strings, null list, zero counts) unless filled
 * reflectively.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * user_log/find_by_userid：最近浏览（1 用户、2 机构、3 议题、4 意见）
 */
public class LatelyEntity {

    private int result;
    /**
     * Null when the reply carries no list, so check it before iterating.
     */
    private List<ResponseBean> response;

    public int getResult() {
        return result;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean {

        /**
         * Kept as a String, so compare it with string literals through equals, not as an int.
         */
        private String recordType;
        private String parentId;
        private String name;
        private String orgaName;
        private String subTitle;
        private String msgContent;
        private String msgUser;
        private String msgSubTitle;
        private String subjectUserId;
        private String photo;
        private String userTyepe;
        /**
         * The four totals read 0 both when the server sends zero and when the field is absent.
         */
        private int msgTotal;
        private int followerTotal;
        private int subTotal;
        private int readTotal;

        public String getRecordType() {
            return recordType;
        }

        public String getParentId() {
            return parentId;
        }

        public String getName() {
            return name;
        }

        public String getOrgaName() {
            return orgaName;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public String getMsgUser() {
            return msgUser;
        }

        public String getMsgSubTitle() {
            return msgSubTitle;
        }

        public String getSubjectUserId() {
            return subjectUserId;
        }

        public String getPhoto() {
            return photo;
        }

        public String getUserTyepe() {
            return userTyepe;
        }

        public int getMsgTotal() {
            return msgTotal;
        }

        public int getFollowerTotal() {
            return followerTotal;
        }

        public int getSubTotal() {
            return subTotal;
        }

        public int getReadTotal() {
            return readTotal;
        }
    }
}
