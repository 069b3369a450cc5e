package com.milalix.tinyapp.models;

/**
 * A module (category) that resources are grouped by.
 */
public class ResourceModule {
    /**
     * An int here, while the requests take moduleId as a string.
     */
    private int id;
    private String moduleName;

    public ResourceModule(int id, String moduleName) {
        this.id = id;
        this.moduleName = moduleName;
    }

    public int getId() {
        return id;
    }

    public String getModuleName() {
        return moduleName;
    }
}
