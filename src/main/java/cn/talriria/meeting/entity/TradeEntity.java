/*
 * Gson target for the industry reply, read by JsonHelper.getTrade. Unlike most replies here, it
 * also carries a msg string.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * industry/find_all：行业（大类和小类在同一列表，小类的 parentId 为大类的 id）；分组后一个对象为一个大类
 */
public class TradeEntity {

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

    /**
     * Stores the given list reference as is, replacing the whole list.
     */
    public void setResponse(List<ResponseBean> response) {
        this.response = response;
    }

    /**
     * 行业：id、parentId、name
     */
    public static class ResponseBean extends CityEntity.ResponseBean {
    }
}
