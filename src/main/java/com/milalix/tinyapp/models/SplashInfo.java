package com.milalix.tinyapp.models;

/**
 * Splash image (phoneSrc) and the link opened when it is tapped.
 */
public class SplashInfo {
    private String phoneSrc;
    /**
     * Either field is null when the JSON leaves it out.
     */
    private String url;

    public String getPhoneSrc() {
        return phoneSrc;
    }

    public String getUrl() {
        return url;
    }
}
