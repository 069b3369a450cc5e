package com.milalix.tinyapp.events;

import com.milalix.tinyapp.https.DataReqResult;

/**
 * Posted by DataRequestCenter when its request ends; the data itself is read from AppContext.
 */
public class OfflineGoodsChanged {
    /**
     * Only the outcome is carried; the goods list is read from AppContext.
     */
    private DataReqResult result;

    public OfflineGoodsChanged(DataReqResult result) {
        this.result = result;
    }

    public DataReqResult getResult() {
        return result;
    }
}
