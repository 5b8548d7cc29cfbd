/*
 * Mutable request body listing ids to delete, each wrapped in its own single-field object rather
 * than kept as a bare string.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * 要删除的意见
 */
public class MySuggDelEntity {

    private List<MsgIdBean> msgId;

    public List<MsgIdBean> getMsgId() {
        return msgId;
    }

    public void setMsgId(List<MsgIdBean> msgId) {
        this.msgId = msgId;
    }

    public static class MsgIdBean {

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
