/*
 * Holds a reply of expert opinions: an int result and a list of entries with expert name, remarks,
 * type, photo, content and counters. Only the entry bean implements Serializable, so entries can
 * be serialized one by one but the wrapper cannot.
 */
package cn.talriria.meeting.entity;

import java.io.Serializable;
import java.util.List;

/**
 * subject_message/find_mavin_by_subject：专家意见
 */
public class ProfessorMessageEntity {

    private int result;
    /**
     * Null when the reply sends no list.
     */
    private List<ResponseBean> response;

    public int getResult() {
        return result;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    /**
     * 一条专家意见
     */
    public static class ResponseBean implements Serializable {

        private String id;
        private String userId;
        private String mavinName;
        /**
         * mavinRemarks, mavinType, messageNum and createDate have getters only, so code that
         * builds or edits an entry cannot set them, and they stay null or 0.
         */
        private String mavinRemarks;
        private String mavinType;
        private String photo;
        private String conten;
        /**
         * The setter lets a held entry's like count change in place; nothing here sends that
         * change anywhere.
         */
        private int likesNum;
        private int messageNum;
        private long createDate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getMavinName() {
            return mavinName;
        }

        public void setMavinName(String mavinName) {
            this.mavinName = mavinName;
        }

        public String getMavinRemarks() {
            return mavinRemarks;
        }

        public String getMavinType() {
            return mavinType;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getConten() {
            return conten;
        }

        public void setConten(String conten) {
            this.conten = conten;
        }

        public int getLikesNum() {
            return likesNum;
        }

        public void setLikesNum(int likesNum) {
            this.likesNum = likesNum;
        }

        public int getMessageNum() {
            return messageNum;
        }

        public long getCreateDate() {
            return createDate;
        }
    }
}
