/*
 * Holds a String result with a getter and setter, plus a name that can be set but never read back
 * from Java.
 */
package cn.talriria.meeting.entity;

/**
 * 短信网关的发送结果
 */
public class SMSEntity {

    private String name;
    private String result;

    public void setName(String name) {
        this.name = name;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
