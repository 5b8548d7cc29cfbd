/*
 * Holds a profile reply: an int result, then a bean with per-user totals and a nested user bean
 * that in turn holds a certificate list. Every class in the chain implements Serializable, so a
 * whole parsed object can be written and read back by Java serialization. No setters exist, so
 * values arrive only by reflective filling and stay null or zero otherwise.
 */
package cn.talriria.meeting.entity;

import java.io.Serializable;
import java.util.List;

/**
 * user_info/find_source_by_id：用户资料及统计
 */
public class MyInfoEntity implements Serializable {

    private int result;
    /**
     * No serialVersionUID is declared in any of these classes, so the default one computed from
     * the class shape applies; adding or removing a field changes it and stops older serialized
     * copies from reading back.
     */
    private ResponseBean response;

    public int getResult() {
        return result;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {

        private UserBean user;
        /**
         * The seven totals are ints that read 0 when absent.
         */
        private int messageTotal;
        private int followTotal;
        private int fansTotal;
        private int likesTotal;
        private int commentTotal;
        private int draftTotal;
        private int replyTotal;

        public UserBean getUser() {
            return user;
        }

        public int getMessageTotal() {
            return messageTotal;
        }

        public int getFollowTotal() {
            return followTotal;
        }

        public int getFansTotal() {
            return fansTotal;
        }

        public int getLikesTotal() {
            return likesTotal;
        }

        public int getCommentTotal() {
            return commentTotal;
        }

        public int getDraftTotal() {
            return draftTotal;
        }

        public int getReplyTotal() {
            return replyTotal;
        }

        public static class UserBean implements Serializable {

            private String userId;
            private String photo;
            private String name;
            private String sex;
            /**
             * Held as a raw long; 0 when not sent.
             */
            private long bornDate;
            private String areaId;
            private String areaName;
            private String professionId;
            private String industryName;
            private String job;
            private String income;
            private String education;
            /**
             * Serializes only if the runtime List held here is itself serializable, which the
             * declared interface does not guarantee; CertSetBean declares no fields, so each
             * element carries no data and only the list length survives.
             */
            private List<CertSetBean> certSet;
            private String status;

            public String getUserId() {
                return userId;
            }

            public String getPhoto() {
                return photo;
            }

            public String getName() {
                return name;
            }

            public String getSex() {
                return sex;
            }

            public long getBornDate() {
                return bornDate;
            }

            public String getAreaId() {
                return areaId;
            }

            public String getAreaName() {
                return areaName;
            }

            public String getProfessionId() {
                return professionId;
            }

            public String getIndustryName() {
                return industryName;
            }

            public String getJob() {
                return job;
            }

            public String getIncome() {
                return income;
            }

            public String getEducation() {
                return education;
            }

            public List<CertSetBean> getCertSet() {
                return certSet;
            }

            public String getStatus() {
                return status;
            }

            /**
             * 证书
             */
            public static class CertSetBean implements Serializable {
            }
        }
    }
}
