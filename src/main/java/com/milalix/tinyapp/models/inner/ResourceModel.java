/*
 * App-side resource holding an id, name, type, media URL and picture URL. Outside reflection, only
 * fromWebType sets its fields. DownloadTask.toResource fills it through Gson by matching field
 * names.
 */
package com.milalix.tinyapp.models.inner;

import com.milalix.tinyapp.models.web.ResourceWebType;

import java.io.Serializable;

/**
 * A resource as the app keeps it (lists, favourites, downloads, players). An empty type means
 * "mp3".
 */
public class ResourceModel implements Serializable {
    private int id;
    private String name;
    private String type;
    private String url;
    private String picUrl;

    /**
     * Copies the five fields one to one; a null or empty web type is kept as it is.
     */
    public static ResourceModel fromWebType(ResourceWebType web) {
        ResourceModel model = new ResourceModel();
        model.id = web.getId();
        model.name = web.getName();
        model.type = web.getType();
        model.url = web.getUrl();
        model.picUrl = web.getPicUrl();
        return model;
    }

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
