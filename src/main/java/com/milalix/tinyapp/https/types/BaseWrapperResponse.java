package com.milalix.tinyapp.https.types;

import java.util.List;

/**
 * Response whose list sits one level deeper, in a DataWrapper.
 */
public class BaseWrapperResponse<T> {
    /**
     * The list is reached as getData().getData(), and either level may be null.
     */
    private DataWrapper<T> data;

    public DataWrapper<T> getData() {
        return data;
    }

    public static class DataWrapper<T> {
        private List<T> data;

        public List<T> getData() {
            return data;
        }
    }
}
