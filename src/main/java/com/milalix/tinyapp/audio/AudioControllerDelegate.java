/*
 * Keeps one MediaPlayer for a queue of audio resources and moves through that queue. play() copies
 * the list and starts the chosen item; each completion advances to the next item, wrapping around
 * at the end. pause, resume, next and stop change the isPlaying flag before they touch the player,
 * and because players are prepared asynchronously, onPrepared starts playback only if isPlaying is
 * still true. An optional play-time budget is a delayed stop() on the main-thread Handler: it is
 * posted again with the remaining time on each start and shortened by the time played on each
 * pause. Every state change posts OnPlayingMusicChanged on the EventBus.
 */
package com.milalix.tinyapp.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.download.CustomDaoHelper;
import com.milalix.tinyapp.events.OnPlayingMusicChanged;
import com.milalix.tinyapp.models.inner.ResourceModel;
import com.milalix.tinyapp.utils.AppLog;
import com.milalix.tinyapp.utils.SPUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list of audio resources one after another (the local file once downloaded), and stops
 * once the play-time limit set in the Mine tab ("isPlayTime", "canPLayTime") has been played.
 */
public class AudioControllerDelegate implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "AudioControllerDelegate";
    private static AudioControllerDelegate instance;

    private List<ResourceModel> mAudioList = new ArrayList<>();
    private int mIndex;
    private MediaPlayer mPlayer;
    /**
     * Set by onPrepared for the current player only and cleared by release(), so pause and start
     * are called only on a prepared player.
     */
    private boolean isPrepared;
    // True while playing or preparing to play.
    private boolean isPlaying;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    // Play time left under the limit in ms, -1 = no limit; counted from mPlayStart while playing.
    private long mPlayLeft = -1;
    /**
     * The uptime at which the limit was last armed; disarmLimit subtracts it from the current time
     * to get the time played.
     */
    private long mPlayStart;
    private Runnable mLimitRunnable = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    /**
     * Created on first use; every caller shares the same queue and player.
     */
    public static AudioControllerDelegate getInstance() {
        if (instance == null) {
            instance = new AudioControllerDelegate();
        }
        return instance;
    }

    public void play(List<ResourceModel> list, int index) {
        // Takes a copy, so later changes to the caller's list do not move the queue.
        mAudioList = new ArrayList<>(list);
        mIndex = index;
        isPlaying = true;
        SPUtil sp = SPUtil.getInstance(AppContext.getInstance().getAppContext());
        // Each play() restarts the budget at the full stored limit, even if an earlier queue used
        // part of it.
        mPlayLeft = sp.getBoolean("isPlayTime", false) ? sp.getInt("canPLayTime", 0) : -1;
        // The limit is armed before preparing starts, so time spent preparing counts against it.
        armLimit();
        startCurrent();
        post();
    }

    public void pause() {
        if (!isPlaying) {
            return;
        }
        isPlaying = false;
        disarmLimit();
        // A player that is still preparing is left alone; onPrepared then sees isPlaying false and
        // does not start it.
        if (isPrepared) {
            mPlayer.pause();
        }
        post();
    }

    public void resume() {
        if (isPlaying || mAudioList.isEmpty()) {
            return;
        }
        isPlaying = true;
        armLimit();
        // There are three cases. A prepared player resumes. If there is no player, because an
        // error released it, the current item is rebuilt. A player still preparing is started
        // later in onPrepared.
        if (isPrepared) {
            mPlayer.start();
        } else if (mPlayer == null) {
            startCurrent();
        }
        post();
    }

    public void next() {
        if (mAudioList.isEmpty()) {
            return;
        }
        // Wraps to the start: with 3 items, index 2 goes to 0, so the queue repeats until it is
        // stopped.
        mIndex = (mIndex + 1) % mAudioList.size();
        if (!isPlaying) {
            isPlaying = true;
            armLimit();
        }
        startCurrent();
        post();
    }

    /**
     * Stops playback and clears the list.
     */
    public void stop() {
        // The limit runnable also calls this method. mPlayLeft is not reset here; play() sets it
        // again.
        mHandler.removeCallbacks(mLimitRunnable);
        release();
        isPlaying = false;
        mAudioList = new ArrayList<>();
        mIndex = 0;
        post();
    }

    public List<ResourceModel> getAudioList() {
        return mAudioList;
    }

    public boolean isMusicPlaying() {
        return isPlaying;
    }

    public ResourceModel getCurrentMusic() {
        return mAudioList.isEmpty() ? null : mAudioList.get(mIndex);
    }

    private void startCurrent() {
        // The old player is freed first, so any late callbacks from it no longer match mPlayer.
        release();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        try {
            mPlayer.setDataSource(CustomDaoHelper.getImpl().adjustfiedVideoUrl(getCurrentMusic()));
            mPlayer.prepareAsync();
        } catch (Exception e) {
            AppLog.error(TAG, "play failed: " + e);
            // A source that cannot be set takes the same path as a playback error.
            onError(mPlayer, 0, 0);
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        isPrepared = false;
    }

    private void armLimit() {
        // Removing the old callback first keeps at most one stop pending.
        mHandler.removeCallbacks(mLimitRunnable);
        if (mPlayLeft >= 0) {
            mPlayStart = SystemClock.uptimeMillis();
            mHandler.postDelayed(mLimitRunnable, mPlayLeft);
        }
    }

    private void disarmLimit() {
        mHandler.removeCallbacks(mLimitRunnable);
        if (mPlayLeft >= 0) {
            // With 60000 ms left and 20000 ms played since arming, 40000 ms remain; the value
            // never drops below 0.
            mPlayLeft = Math.max(0, mPlayLeft - (SystemClock.uptimeMillis() - mPlayStart));
        }
    }

    private void post() {
        // The event carries no data; listeners read the state through the getters.
        EventBus.getDefault().post(new OnPlayingMusicChanged());
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Callbacks from a player that has already been replaced are ignored.
        if (mp != mPlayer) {
            return;
        }
        isPrepared = true;
        if (isPlaying) {
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mPlayer) {
            next();
        }
    }

    /**
     * The failed item is dropped from the player; playback pauses and resume() tries it again.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mPlayer) {
            AppLog.error(TAG, "media error " + what + "," + extra);
            release();
            if (isPlaying) {
                isPlaying = false;
                disarmLimit();
            }
            post();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and skip to the next item.
        return true;
    }
}
