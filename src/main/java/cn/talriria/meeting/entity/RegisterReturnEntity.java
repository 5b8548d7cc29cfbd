/*
 * Holds only an int result, which reads 0 when absent.
 */
package cn.talriria.meeting.entity;

/**
 * 只带结果的应答（发送邮件、提交资料、修改密码等）
 */
public class RegisterReturnEntity {

    private int result;

    public int getResult() {
        return result;
    }
}
