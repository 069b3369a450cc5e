package com.milalix.tinyapp.https.types;

import java.util.List;

/**
 * Plain response: status 0 means success, the payload is a list.
 */
public class BaseResponseModel<T> {
    private int status;
    private String message;
    /**
     * Gson leaves this null when the JSON has no data key, so check it before use.
     */
    private List<T> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getData() {
        return data;
    }
}
