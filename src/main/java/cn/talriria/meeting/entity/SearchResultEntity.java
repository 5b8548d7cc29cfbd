/*
 * Holds a search reply: an int result and one bean with three separate lists for subjects,
 * organisations and users. The response bean and its three nested beans implement Serializable, so
 * a parsed response can be serialized as a whole, but the outer wrapper with the result code
 * cannot.
 */
package cn.talriria.meeting.entity;

import java.io.Serializable;
import java.util.List;

/**
 * base/serach_by_app：搜索到的议题、机构和用户
 */
public class SearchResultEntity {

    private int result;
    /**
     * Null when the reply has no response object.
     */
    private ResponseBean response;

    public int getResult() {
        return result;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {

        /**
         * The three lists are independent and each may be null when its key is absent, so guard
         * each one separately before iterating.
         */
        private List<SubjectsBean> subjects;
        private List<OrgasBean> orgas;
        private List<UsersBean> users;

        public List<SubjectsBean> getSubjects() {
            return subjects;
        }

        public List<OrgasBean> getOrgas() {
            return orgas;
        }

        public List<UsersBean> getUsers() {
            return users;
        }

        public static class SubjectsBean implements Serializable {

            private String id;
            private String title;
            private String content;
            /**
             * messageTotal and readTotal read 0 when absent.
             */
            private int messageTotal;
            private int readTotal;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public int getMessageTotal() {
                return messageTotal;
            }

            public int getReadTotal() {
                return readTotal;
            }
        }

        public static class OrgasBean implements Serializable {

            /**
             * Organisations are identified by userId, like users, rather than by an id field.
             */
            private String userId;
            private String name;
            private String photo;
            private String remarks;

            public String getUserId() {
                return userId;
            }

            public String getName() {
                return name;
            }

            public String getPhoto() {
                return photo;
            }

            public String getRemarks() {
                return remarks;
            }
        }

        public static class UsersBean implements Serializable {

            private String userId;
            private String name;
            private String photo;
            /**
             * userType is a String, so compare it as text.
             */
            private String userType;

            public String getUserId() {
                return userId;
            }

            public String getName() {
                return name;
            }

            public String getPhoto() {
                return photo;
            }

            public String getUserType() {
                return userType;
            }
        }
    }
}
