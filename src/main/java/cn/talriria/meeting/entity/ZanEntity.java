/*
 * Gson target, read via getZanstatus, that keeps only the integer result code.
 */
package cn.talriria.meeting.entity;

/**
 * subject_message_count/update_status：赞同或取消赞同
 */
public class ZanEntity {

    private int result;

    public int getResult() {
        return result;
    }
}
