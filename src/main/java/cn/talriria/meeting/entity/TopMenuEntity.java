package cn.talriria.meeting.entity;

/**
 * 首页议题分类
 */
public class TopMenuEntity {

    /**
     * user/login：账号登录结果
     */
    public static class LogoinEntity {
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
