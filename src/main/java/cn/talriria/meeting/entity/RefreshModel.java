/*
 * Groups the profile-completion request body as a nested class; the outer class itself has no
 * fields.
 */
package cn.talriria.meeting.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 完善资料
 */
public class RefreshModel {

    /**
     * user_info/perfect_about_userinfo 的请求体
     */
    public static class InfoEntity implements Serializable {
        /**
         * The fields have setters but no getters, so Java code can only fill them; their values
         * are read back only through reflection or serialization.
         */
        private String sex;
        /**
         * Stays 0 if setBornDate is never called.
         */
        private long bornDate;
        private String areaId;
        private String professionId;
        private String job;
        private String income;
        /**
         * education and cert keep the list objects passed in, because the setters store the
         * reference as given, so later changes to those lists show here.
         */
        private List<Education> education;
        private List<CertEntity> cert;
        private String userId;
        private String name;
        private String userType;

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setBornDate(long bornDate) {
            this.bornDate = bornDate;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public void setProfessionId(String professionId) {
            this.professionId = professionId;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public void setEducation(List<Education> education) {
            this.education = education;
        }

        public void setCert(List<CertEntity> cert) {
            this.cert = cert;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }
    }
}
