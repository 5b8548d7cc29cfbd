/*
 * Parsed reply holding a result code and a topic's attachments, each with its name and size as
 * strings. Both levels are Serializable, so they can be put into an Intent or Bundle.
 */
package cn.talriria.meeting.entity;

import java.io.Serializable;
import java.util.List;

/**
 * subject_file/find_all：议题的附件
 */
public class AccessoryEntity implements Serializable {

    private int result;
    private List<ResponseBean> response;

    public int getResult() {
        return result;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {

        private String name;
        private String size;

        public String getName() {
            return name;
        }

        public String getSize() {
            return size;
        }
    }
}
