/*
 * Wraps the request body for updating a profile. InfoEntity is filled field by field and sent as a
 * whole. Any field left unset keeps its Java default: null for the strings and the list, and 0 for
 * the two long dates.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * 修改个人资料
 */
public class InfoUpDataEntity {
    /**
     * user/update_user 的请求体
     */
    public static class InfoEntity {

        /**
         * Identifies the account to update; it has a setter but no getter, like userType.
         */
        private String userId;
        private String userType;
        private String name;
        private String sex;
        private long bornDate;
        private String areaId;
        private String professionId;
        private String job;
        /**
         * Income, school name, start time and certificates have setters only, so they are written
         * but never read back through this class.
         */
        private String income;
        /**
         * Degree code: the string index into Constants.degreelist, the same form that Education
         * uses.
         */
        private String education;
        private String schoolName;
        private long starTime;
        /**
         * Stored by reference in setCert, so later changes to the caller's list are part of what
         * gets sent.
         */
        private List<CertEntity> cert;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public long getBornDate() {
            return bornDate;
        }

        public void setBornDate(long bornDate) {
            this.bornDate = bornDate;
        }

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public String getProfessionId() {
            return professionId;
        }

        public void setProfessionId(String professionId) {
            this.professionId = professionId;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public void setStarTime(long starTime) {
            this.starTime = starTime;
        }

        public void setCert(List<CertEntity> cert) {
            this.cert = cert;
        }
    }
}
