/*
 * Read-only server model of one banner: its image URL and activity link.
 */
package com.milalix.tinyapp.models;

public class BannerActivityInfo {
    private String activityLink;
    private String imgUrl;

    public String getActivityLink() {
        return activityLink;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
