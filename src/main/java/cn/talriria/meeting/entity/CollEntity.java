/*
 * Parsed reply of toggling a favourite, carrying only its result code.
 */
package cn.talriria.meeting.entity;

/**
 * subject_message_collection/update_status：收藏或取消收藏
 */
public class CollEntity {

    private int result;

    public int getResult() {
        return result;
    }
}
