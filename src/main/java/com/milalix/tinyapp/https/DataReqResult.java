package com.milalix.tinyapp.https;

/**
 * Outcome of a DataRequestCenter request: NET_ERROR when no network is available, SYS_ERROR for
 * any other failure.
 */
public enum DataReqResult {
    /**
     * Carries no data; events pair it with a type or leave the data in AppContext.
     */
    SUCCESS, SYS_ERROR, NET_ERROR
}
