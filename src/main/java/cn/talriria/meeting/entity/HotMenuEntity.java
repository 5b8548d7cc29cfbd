/*
 * Parsed list of recommended tags, each with an id and a display name, wrapped with the call's
 * result code.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * subject_recommend_tag/find_all：推荐标签
 */
public class HotMenuEntity {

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
}
