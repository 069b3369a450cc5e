package com.milalix.tinyapp.events;

import com.milalix.tinyapp.https.DataReqResult;

/**
 * Posted by DataRequestCenter when its request ends; the data itself is read from AppContext.
 */
public class HotActivitiesChanged {
    /**
     * Only the outcome is carried; the activities themselves are read from AppContext.
     */
    private DataReqResult result;

    public HotActivitiesChanged(DataReqResult result) {
        this.result = result;
    }

    public DataReqResult getResult() {
        return result;
    }
}
