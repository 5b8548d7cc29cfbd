/*
 * Holds a reply listing comments and replies: an int result and flat entries with an int reType,
 * the names involved, two text fields, a subject title and a long time.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * message_reply/find_by_userid：我的评论和回复
 */
public class MyreplyEntity {

    private int result;
    private List<ResponseBean> response;

    public int getResult() {
        return result;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean {

        /**
         * An int, so it reads 0 both when absent and when the server sends 0.
         */
        private int reType;
        private String reMsUser;
        private String reUser;
        private long createDate;
        private String content;
        private String subTitle;
        /**
         * reContent sits beside content, so an entry can carry two texts, and either may be null.
         */
        private String reContent;

        public int getReType() {
            return reType;
        }

        public String getReMsUser() {
            return reMsUser;
        }

        public String getReUser() {
            return reUser;
        }

        public long getCreateDate() {
            return createDate;
        }

        public String getContent() {
            return content;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getReContent() {
            return reContent;
        }
    }
}
