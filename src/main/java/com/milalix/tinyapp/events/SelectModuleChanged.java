/*
 * Event naming a module by a type string and an id, both fixed at construction and exposed
 * read-only.
 */
package com.milalix.tinyapp.events;

public class SelectModuleChanged {
    private String type;
    private int moduleId;

    public SelectModuleChanged(String type, int moduleId) {
        this.type = type;
        this.moduleId = moduleId;
    }

    public String getType() {
        return type;
    }

    public int getModuleId() {
        return moduleId;
    }
}
