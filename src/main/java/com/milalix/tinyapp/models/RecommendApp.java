package com.milalix.tinyapp.models;

/**
 * Read-only server model of a recommended app: name, web URL and icon path.
 */
public class RecommendApp {
    private String name;
    private String weburl;
    private String iconPath;

    public String getName() {
        return name;
    }

    public String getWeburl() {
        return weburl;
    }

    public String getIconPath() {
        return iconPath;
    }
}
