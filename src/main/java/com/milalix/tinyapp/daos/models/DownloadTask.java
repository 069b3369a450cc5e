package com.milalix.tinyapp.daos.models;

import com.google.gson.Gson;
import com.milalix.tinyapp.models.inner.ResourceModel;

/**
 * A download record: the resource it came from, its local file and its state. The resource fields
 * carry ResourceModel's names, so toResource() can rebuild the model through Gson.
 */
public class DownloadTask {
    private int id;
    private String name;
    /**
     * Stored unchanged from the model, so this may be empty even though the file was saved with an
     * mp3 extension.
     */
    private String type;
    private String url;
    private String picUrl;
    private String path;
    private boolean downloaded;
    private int progress;

    public DownloadTask(int id, String name, String type, String url, String picUrl, String path,
                        boolean downloaded, int progress) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.url = url;
        this.picUrl = picUrl;
        this.path = path;
        this.downloaded = downloaded;
        this.progress = progress;
    }

    /**
     * The resource id.
     */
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

    public String getPath() {
        return path;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    /**
     * 0..100
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Only fields whose names match ResourceModel's (id, name, type, url, picUrl) carry across.
     * Path, downloaded and progress are dropped, and a field renamed on either side comes back
     * null or 0.
     */
    public ResourceModel toResource() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), ResourceModel.class);
    }
}
