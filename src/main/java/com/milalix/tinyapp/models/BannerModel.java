package com.milalix.tinyapp.models;

/**
 * One banner page: its picture and the link it opens.
 */
public class BannerModel {
    /**
     * Has setters, unlike the server models, so callers fill it field by field.
     */
    private String link;
    private String imgUrl;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
