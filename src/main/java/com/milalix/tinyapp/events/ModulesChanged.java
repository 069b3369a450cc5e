package com.milalix.tinyapp.events;

import com.milalix.tinyapp.https.DataReqResult;

/**
 * Posted when a module list request of one type ends.
 */
public class ModulesChanged {
    /**
     * Lets a subscriber tell which type's module request ended among several.
     */
    private String type;
    private DataReqResult result;

    public ModulesChanged(String type, DataReqResult result) {
        this.type = type;
        this.result = result;
    }

    public String getType() {
        return type;
    }

    public DataReqResult getResult() {
        return result;
    }
}
