/*
 * Parsed flat tag list that grouping code turns into one object per group. msg and response have
 * setters, so a group object can be built by hand with its child tags placed in response.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * subject_tag/find_all：议题的标签（平铺，子标签的 parent 为组的 id）；分组后一个对象为一组
 */
public class LabelSuggEntity {

    /**
     * No setter exists for result, so a group object built by hand keeps result at 0.
     */
    private int result;
    private String msg;
    private List<ResponseBean> response;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    public void setResponse(List<ResponseBean> response) {
        this.response = response;
    }

    public static class ResponseBean {

        private String id;
        private String name;
        private String parent;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getParent() {
            return parent;
        }
    }
}
