package com.milalix.tinyapp.models;

/**
 * Read-only server model of one hot activity: phone image source and link.
 */
public class HotActivityInfo {
    private String phoneSrc;
    private String activityLink;

    public String getPhoneSrc() {
        return phoneSrc;
    }

    public String getActivityLink() {
        return activityLink;
    }
}
