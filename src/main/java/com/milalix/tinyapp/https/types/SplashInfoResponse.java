/*
 * Splash response whose data wraps a status string and the SplashInfo, so reading the image takes
 * getData().getData(), after the status is checked.
 */
package com.milalix.tinyapp.https.types;

import com.milalix.tinyapp.models.SplashInfo;

public class SplashInfoResponse {
    private SplashData data;

    public SplashData getData() {
        return data;
    }

    /**
     * Status "1" means a splash image is configured.
     */
    public static class SplashData {
        private String status;
        private SplashInfo data;

        public String getStatus() {
            return status;
        }

        public SplashInfo getData() {
            return data;
        }
    }
}
