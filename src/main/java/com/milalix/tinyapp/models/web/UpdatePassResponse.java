/*
 * Carries the outcome of a password change as one of three results, each holding a fixed Chinese
 * description that getDesc returns.
 */
package com.milalix.tinyapp.models.web;

public class UpdatePassResponse {
    private PassUpdateResult status;

    public PassUpdateResult getStatus() {
        return status;
    }

    public enum PassUpdateResult {
        SUCCESS("密码修改成功"), USER_NOT_EXIST("用户不存在"), FAILURE("密码修改失败");

        private String desc;

        PassUpdateResult(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }
}
