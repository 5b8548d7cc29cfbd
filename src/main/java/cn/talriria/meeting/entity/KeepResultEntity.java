/*
 * Parsed reply of following or unfollowing an account; it holds only the result code.
 */
package cn.talriria.meeting.entity;

/**
 * user_stan/update_status：关注或取消关注
 */
public class KeepResultEntity {

    private int result;

    public int getResult() {
        return result;
    }
}
