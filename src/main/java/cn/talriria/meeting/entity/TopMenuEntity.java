/*
 * Holds two reply shapes that Gson fills by reflection, since there are no setters. The outer
 * class carries a result code and a list of id/name items and is read by JsonHelper.getDisMenu.
 * The nested LogoinEntity carries a result code and a single account record and is read by
 * getlogoin.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * subject_type/find_all：议题类型
 */
public class TopMenuEntity {

    /**
     * Defaults to 0 when the reply has no result key.
     */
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
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * user/login：账号登录结果
     */
    public static class LogoinEntity {
        /**
         * Its ResponseBean is a separate type from the outer one, despite sharing the name.
         */
        private int result;
        private ResponseBean response;

        public int getResult() {
            return result;
        }

        public ResponseBean getResponse() {
            return response;
        }

        public static class ResponseBean {
            private String id;
            private String name;
            private String username;
            private String binding;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getUsername() {
                return username;
            }

            public String getBinding() {
                return binding;
            }
        }
    }
}
