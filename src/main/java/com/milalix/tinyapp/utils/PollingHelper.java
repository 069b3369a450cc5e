package com.milalix.tinyapp.utils;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs targets repeatedly on a Handler. Starting a target again restarts its loop; there is never
 * more than one loop per target.
 */
public class PollingHelper {
    private Handler mHandler;
    /**
     * Keyed by target, so endPolling can find the wrapper loop it has to remove from the Handler.
     */
    private Map<Runnable, Runnable> mLoops = new HashMap<>();

    public PollingHelper(Handler handler) {
        mHandler = handler;
    }

    /**
     * Runs target every ms milliseconds, the first time ms from now.
     */
    public void startPolling(final Runnable target, final int ms) {
        // Stops a loop already running for this target, so loops never pile up.
        endPolling(target);
        Runnable loop = new Runnable() {
            @Override
            public void run() {
                target.run();
                // Reposting itself keeps the loop going until endPolling removes it; each delay
                // counts from the end of the previous run.
                mHandler.postDelayed(this, ms);
            }
        };
        mLoops.put(target, loop);
        mHandler.postDelayed(loop, ms);
    }

    public void endPolling(Runnable target) {
        Runnable loop = mLoops.remove(target);
        if (loop != null) {
            mHandler.removeCallbacks(loop);
        }
    }
}
