/*
 * Builds a player bar from a layout, wires its play/pause and next controls to the shared
 * AudioControllerDelegate, and redraws the title and button icon from that delegate's state. It
 * listens on the default EventBus only while attached to a window. It refreshes on each
 * OnPlayingMusicChanged event and on every attach, so changes made while it was detached still
 * show.
 */
package com.milalix.tinyapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.audio.AudioControllerDelegate;
import com.milalix.tinyapp.events.OnPlayingMusicChanged;
import com.milalix.tinyapp.models.inner.ResourceModel;

import de.greenrobot.event.EventBus;

/**
 * Player bar: the current title, play/pause and next, driving AudioControllerDelegate.
 */
public class MusicPlayerView extends FrameLayout {
    TextView mTitle;
    ImageView mPlayPause;
    TextView mNext;

    public MusicPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with attachToRoot true, so the views found below are children of this frame.
        LayoutInflater.from(context).inflate(R.layout.widget_music_player, this, true);
        mTitle = (TextView) findViewById(R.id.tv_music_title);
        mPlayPause = (ImageView) findViewById(R.id.iv_music_play);
        mNext = (TextView) findViewById(R.id.tv_music_next);
        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the action from the delegate's current state; the icon is not touched
                // here and changes only when refresh runs.
                if (AudioControllerDelegate.getInstance().isMusicPlaying()) {
                    AudioControllerDelegate.getInstance().pause();
                } else {
                    AudioControllerDelegate.getInstance().resume();
                }
            }
        });
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioControllerDelegate.getInstance().next();
            }
        });
        // Fills the bar at once, before any attach or event.
        refresh();
    }

    /**
     * Shows the title and the icon of the action the button offers (pause while playing).
     */
    private void refresh() {
        ResourceModel music = AudioControllerDelegate.getInstance().getCurrentMusic();
        // With no current music the title is emptied instead of keeping an old name.
        mTitle.setText(music == null ? "" : music.getName());
        mPlayPause.setImageResource(AudioControllerDelegate.getInstance().isMusicPlaying()
                ? R.drawable.player_pause : R.drawable.player_play);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check keeps a repeated attach from registering the same subscriber twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before the superclass detach means a detached bar is no longer held by the
        // bus or refreshed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * EventBus finds this handler by its onEvent name and its argument type.
     */
    public void onEvent(OnPlayingMusicChanged event) {
        refresh();
    }
}
