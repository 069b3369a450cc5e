/*
 * Plays audio through the real UI against shadowed MediaPlayers. The first test taps a home row,
 * then drives the player bar's pause, resume and next, and checks player state, icon and title.
 * The second test picks the 30-minute limit on the Mine tab and advances the main looper clock to
 * check that paused time is not counted and that playback stops at the limit.
 */
package com.milalix.tinyapp;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.MainActivity;
import com.milalix.tinyapp.audio.AudioControllerDelegate;
import com.milalix.tinyapp.fragments.TabMineFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.util.concurrent.TimeUnit;

import static com.milalix.tinyapp.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AudioPlayerTest extends AppTestBase {
    /**
     * Gets the shadow of the delegate's mPlayer field through the player helper; when that gives
     * null, the state is null, which the limit test takes as playback having ended.
     */
    private static State state() throws Exception {
        ShadowMediaPlayer player = player(AudioControllerDelegate.getInstance(), "mPlayer");
        return player == null ? null : player.getState();
    }

    @Test
    public void tapOnAudioRowPlaysAndTheBarPausesResumesAndMovesOn() throws Exception {
        MainActivity main = main().get();
        View bar = main.findViewById(R.id.music_player_view);
        // The bar stays hidden until something plays.
        assertEquals(View.GONE, bar.getVisibility());
        RecyclerView home = home(main);
        // Remembers the first row's name so the bar title can be compared with it.
        String first = text(home, R.id.tv_name, 0);
        click(row(home, R.id.tv_name, 0));
        assertEquals(State.STARTED, state());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(first, text(bar, R.id.tv_music_title));

        // Tapping the bar's button while playing pauses, and the icon then offers play.
        click(bar.findViewById(R.id.iv_music_play));
        assertEquals(State.PAUSED, state());
        assertEquals(R.drawable.player_play, shadowOf(((ImageView) bar.findViewById(R.id.iv_music_play)).getDrawable()).getCreatedFromResId());
        click(bar.findViewById(R.id.iv_music_play));
        assertEquals(State.STARTED, state());
        // Next moves on to the second home row, which the title check below confirms.
        click(bar.findViewById(R.id.tv_music_next));
        assertEquals(State.STARTED, state());
        assertEquals(text(home, R.id.tv_name, 1), text(bar, R.id.tv_music_title));
    }

    @Test
    public void thirtyMinuteLimitFromMineTabStopsPlayback() throws Exception {
        MainActivity main = main().get();
        tab(main, 3);
        // Picks the 30-minute limit before playback starts.
        click(page(main, TabMineFragment.class).findViewById(R.id.rb_limit_30));
        tab(main, 0);
        click(row(home(main), R.id.tv_name, 0));
        assertEquals(State.STARTED, state());

        // paused time doesn't count
        click(main.findViewById(R.id.iv_music_play));
        // An hour passes while paused; the checks after 29 more playing minutes show it was not
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.MINUTES);
        click(main.findViewById(R.id.iv_music_play));
        // 29 playing minutes are still under the limit, so the player is still started.
        shadowOf(Looper.getMainLooper()).idleFor(29, TimeUnit.MINUTES);
        assertEquals(State.STARTED, state());
        // The 30th playing minute reaches the limit: the player is gone, the delegate reports not
        // playing and the bar hides.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES);
        assertNull(state());
        assertFalse(AudioControllerDelegate.getInstance().isMusicPlaying());
        assertEquals(View.GONE, main.findViewById(R.id.music_player_view).getVisibility());
    }
}
