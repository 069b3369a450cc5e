package com.milalix.tinyapp.models;

/**
 * Package detail reduced to a single read-only remark text.
 */
public class PodcastPackageInfo {
    private String remark;

    public String getRemark() {
        return remark;
    }
}
