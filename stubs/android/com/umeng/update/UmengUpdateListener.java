// Stand-in for the Umeng update SDK's UmengUpdateListener (com.umeng.update), which no registry serves.
package com.umeng.update;

public interface UmengUpdateListener {
    /**
     * status 0 means an update is available; the stand-in always answers 1 (no update).
     */
    void onUpdateReturned(int status, UpdateResponse updateInfo);
}
