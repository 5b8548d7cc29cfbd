/*
 * Parsed follow reply: result is the call's code, and response is the follow state afterwards as
 * an int.
 */
package cn.talriria.meeting.entity;

/**
 * subject_follow/follow：关注后的状态（1 已关注，0 未关注）
 */
public class FollowResult {

    private int result;
    private int response;

    public int getResult() {
        return result;
    }

    public int getResponse() {
        return response;
    }
}
