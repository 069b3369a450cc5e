package com.milalix.tinyapp.events;

import com.milalix.tinyapp.https.DataReqResult;

/**
 * Posted by DataRequestCenter when its request ends; the data itself is read from AppContext.
 */
public class BannerActivitiesChanged {
    /**
     * Only the outcome is carried; the banners themselves are read from AppContext.
     */
    private DataReqResult result;

    public BannerActivitiesChanged(DataReqResult result) {
        this.result = result;
    }

    public DataReqResult getResult() {
        return result;
    }
}
