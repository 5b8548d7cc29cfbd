/*
 * Holds only an int result, left at 0 if absent.
 */
package cn.talriria.meeting.entity;

/**
 * 发表评论或意见的结果
 */
public class SendMessageEntity {

    private int result;

    public int getResult() {
        return result;
    }
}
