/*
 * Answer to the validation-code request: validateStatus names the outcome, and getDesc returns the
 * Chinese message text stored with each outcome.
 */
package com.milalix.tinyapp.models.web;

public class FindPassMsgResponse {
    private FindPassMsgResult validateStatus;

    public FindPassMsgResult getValidateStatus() {
        return validateStatus;
    }

    public enum FindPassMsgResult {
        SUCCESS("验证码已发送"), PHONE_NOT_EXIST("该手机号未注册"), PHONE_EXIST("该手机号已注册"), FAILURE("验证码发送失败");

        private String desc;

        FindPassMsgResult(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }
}
