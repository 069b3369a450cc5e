package com.milalix.tinyapp.models;

import android.text.TextUtils;

import java.util.Calendar;

/**
 * The logged-in user. The password is kept as typed, for the forum login; the birthday is in
 * milliseconds, 0 when not set.
 */
public class UserInfo {
    private String userID;
    private String phoneNumber;
    private String loginPwd;
    private String bbsName;
    private String headImgPath;
    private String nickName;
    private long birthday;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public String getBbsName() {
        return bbsName;
    }

    public String getHeadImgPath() {
        return headImgPath;
    }

    public void setHeadImgPath(String headImgPath) {
        this.headImgPath = headImgPath;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public boolean hasLogin() {
        // An empty or null userID means logged out; no other field is checked.
        return !TextUtils.isEmpty(userID);
    }

    /**
     * {year, zero-based month, day} of the birthday, or null when none is set.
     */
    public int[] getBirthStrs() {
        // Zero and negative values both count as unset, so a birthday before 1970 reads as none.
        if (birthday <= 0) {
            return null;
        }
        // Uses the default time zone, as getTimeFromBirth does, so a value made there round-trips
        // to the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(birthday);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * Midnight of the given day; monthOfYear is zero-based, as DatePicker gives it.
     */
    public long getTimeFromBirth(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the hour, minute and milliseconds; without it the current time of day
        // would stay. monthOfYear 0 is January and 11 is December.
        calendar.clear();
        calendar.set(year, monthOfYear, dayOfMonth);
        return calendar.getTimeInMillis();
    }
}
