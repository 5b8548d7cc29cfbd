/*
 * Holds a reply of public opinion entries: an int result and a list of per-opinion beans carrying
 * author details, content and counters. Only the entry bean implements Serializable, so single
 * entries can be serialized and passed on while the outer wrapper cannot.
 */
package cn.talriria.meeting.entity;

import java.io.Serializable;
import java.util.List;

/**
 * subject_message/find_user_by_subject：民意
 */
public class PeopleMessageEntity {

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
     * 一条意见
     */
    public static class ResponseBean implements Serializable {

        /**
         * Setters for id and userId allow an entry to be built by hand.
         */
        private String id;
        private String userId;
        private String username;
        private String job;
        private String conten;
        private String photo;
        /**
         * Has a setter, so a held entry's like count can be changed in place; the change stays
         * local to this object.
         */
        private int likesNum;
        /**
         * messageNum, industryName, education, bronDate and createDate have getters only, so they
         * cannot be set from Java and keep their parsed value or default.
         */
        private int messageNum;
        private String industryName;
        private String education;
        /**
         * Both dates are raw longs that read 0 when absent.
         */
        private long bronDate;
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

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public String getConten() {
            return conten;
        }

        public void setConten(String conten) {
            this.conten = conten;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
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

        public String getIndustryName() {
            return industryName;
        }

        public String getEducation() {
            return education;
        }

        public long getBronDate() {
            return bronDate;
        }

        public long getCreateDate() {
            return createDate;
        }
    }
}
