/*
 * Holds one resource's id, name, type, link and picture link as read from a server reply, and
 * exposes each one through a getter with no setters.
 */
package com.milalix.tinyapp.models.web;

/**
 * A resource as the server sends it.
 */
public class ResourceWebType {
    private int id;
    private String name;
    private String type;
    private String url;
    private String picUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
