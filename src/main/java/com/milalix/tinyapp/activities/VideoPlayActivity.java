/*
 * Plays a list of videos, passed as a serializable Intent extra, on a SurfaceView with a single
 * play/pause button. Playback follows the surface: surfaceCreated builds a MediaPlayer and starts
 * the item at curPos, and surfaceDestroyed releases it. startPause pauses, resumes or reloads
 * depending on playStatus, which is updated alongside the player.
 */
package com.milalix.tinyapp.activities;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.download.CustomDaoHelper;
import com.milalix.tinyapp.models.inner.ResourceModel;
import com.milalix.tinyapp.widgets.AlertMessage;
import com.milalix.tinyapp.widgets.CustomToolbar;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayActivity extends BaseActivity
        implements SurfaceHolder.Callback {

    /**
     * Tells startPause whether to pause, resume or reload; NONE holds before the first successful
     * start.
     */
    enum PlayStatus {
        PLAYING, PAUSE, STOP, NONE
    }

    public static final String DATA_VIDEO_LIST = "playerVideoInfos";

    public static final String DATA_PLAY_INDEX = "startIndex";

    @Bind(R.id.surfaceview)
    SurfaceView surfaceView;

    @Bind(R.id.iv_start_pause)
    ImageView btPlay;

    ImageView btPre, btNext;

    /**
     * Index into playerVideoInfos; surfaceCreated resets it to 0, so each new surface starts from
     * the first video.
     */
    int curPos = 0;

    MediaPlayer mediaPlayer;

    SurfaceHolder surfaceHolder;

    PlayStatus playStatus = PlayStatus.NONE;

    List<ResourceModel> playerVideoInfos = new ArrayList<ResourceModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ButterKnife.bind(this);
        // The extra is cast without a check; if it is absent the list becomes null.
        playerVideoInfos = (List<ResourceModel>) getIntent().getSerializableExtra(DATA_VIDEO_LIST);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @OnClick(R.id.iv_start_pause)
    void startPause() {
        // there is no player until the surface exists
        if (mediaPlayer == null) return;
        // Pauses only when the player reports playing and the status agrees.
        if (mediaPlayer.isPlaying() && playStatus == PlayStatus.PLAYING) {
            mediaPlayer.pause();
            playStatus = PlayStatus.PAUSE;
            btPlay.setBackgroundResource(R.drawable.player_pause);
        } else {
            // a paused video goes on where it stopped
            if (playStatus == PlayStatus.PAUSE) {
                mediaPlayer.start();
                playStatus = PlayStatus.PLAYING;
            } else {
                // Any other status, such as NONE after a failed start, goes through a full reload.
                play();
            }
            btPlay.setBackgroundResource(R.drawable.player_play);
        }
    }

    @Override
    public CustomToolbar getToolbar() {
        return null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new player is created each time the surface is created; surfaceDestroyed releases the
        // one before.
        mediaPlayer = new MediaPlayer();
        curPos = 0;
        mediaPlayer.seekTo(curPos);
        play();
    }

    private void play() {
        try {
            // reset puts the player back in its idle state so a new data source can be set even
            // after earlier playback.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDisplay(surfaceView.getHolder());
            String url = CustomDaoHelper.getImpl().adjustfiedVideoUrl(playerVideoInfos.get(curPos));
            mediaPlayer.setDataSource(url);
            // prepare is synchronous and blocks the UI thread until the source is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            playStatus = PlayStatus.PLAYING;
        } catch (Exception e) {
            e.printStackTrace();
            AlertMessage.show(this, "播放失败，请稍后重试");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field makes startPause do nothing until a new surface creates another
            // player.
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback first when it is still running, then releases the player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }
}
