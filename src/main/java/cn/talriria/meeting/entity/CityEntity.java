/*
 * Models the area reply and, after grouping, one province: id and msg describe the province, and
 * response holds its cities. Only these three fields have setters, so grouping code can build
 * province objects by hand, while city entries stay read-only.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * area/find_all：地区（省和市在同一列表，市的 parentId 为省的 id）；分组后一个对象为一个省
 */
public class CityEntity {

    private String id;
    private String msg;
    private List<ResponseBean> response;

    public void setId(String id) {
        this.id = id;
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
        private String parentId;
        private String name;

        public String getId() {
            return id;
        }

        public String getParentId() {
            return parentId;
        }

        public String getName() {
            return name;
        }
    }
}
