/*
 * Parsed list of the login methods bound to an account, with a result code. Each entry gives the
 * method's type code plus the third-party id and name.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * user/allBinding：账号绑定的登录方式（1 手机、2 邮箱、3 微信、4 QQ、5 微博）
 */
public class BoundAllEntity {

    private int result;
    private List<CodeBean> code;

    public int getResult() {
        return result;
    }

    public List<CodeBean> getCode() {
        return code;
    }

    public static class CodeBean {

        /**
         * The type code is text, so it is compared as "1", not 1.
         */
        private String codeTypeId;
        private String thirdId;
        private String thirdName;

        public String getCodeTypeId() {
            return codeTypeId;
        }

        public String getThirdId() {
            return thirdId;
        }

        public String getThirdName() {
            return thirdName;
        }
    }
}
