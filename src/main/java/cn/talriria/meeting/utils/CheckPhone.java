/*
 * Validates mainland mobile numbers against a single whole-string regular expression.
 */
package cn.talriria.meeting.utils;

/**
 * 手机号码校验
 */
public class CheckPhone {

    /**
     * 大陆手机号：1 开头的 11 位数字，第二位 3-9
     */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
