/*
 * Login answer holding a status string, user id, user name and message. LoginResult maps numeric
 * codes to outcomes: 0 SUCCESS, 1 PASS_ERROR, 2 NAME_NOT_EXIST, 3 PARAM_ERROR, -1 SYSERROR.
 */
package com.milalix.tinyapp.models.web;

public class LoginResponse {
    private String loginStatus;
    private String userID;
    private String userName;
    private String loginMessage;

    public String getLoginStatus() {
        return loginStatus;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getLoginMessage() {
        return loginMessage;
    }

    public enum LoginResult {
        SUCCESS(0), PASS_ERROR(1), NAME_NOT_EXIST(2), PARAM_ERROR(3), SYSERROR(-1);

        private int code;

        LoginResult(int code) {
            this.code = code;
        }

        /**
         * An unknown code is a system error.
         */
        public static LoginResult fromCode(int code) {
            // Linear scan over the five constants: fromCode(2) gives NAME_NOT_EXIST, and
            // fromCode(7) falls through to SYSERROR.
            for (LoginResult result : values()) {
                if (result.code == code) {
                    return result;
                }
            }
            return SYSERROR;
        }
    }
}
