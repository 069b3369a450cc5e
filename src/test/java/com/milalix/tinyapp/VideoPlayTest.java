package com.milalix.tinyapp;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.liulishuo.filedownloader.FileDownloader;
import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.VideoPlayActivity;
import com.milalix.tinyapp.adpters.CoreHomePagerAdapter;
import com.milalix.tinyapp.download.CustomDaoHelper;
import com.milalix.tinyapp.models.inner.ResourceModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.milalix.tinyapp.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoPlayTest extends AppTestBase {
    private AppCompatActivity mHost;
    private ResourceModel mVideo;
    private VideoPlayActivity mPlayer;

    /** Taps the row, opens the player by the intent the row starts, and brings up its surface. */
    private ShadowMediaPlayer play(RecyclerView list) throws Exception {
        click(row(list, R.id.tv_name, 0));
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        mVideo = ((List<ResourceModel>) intent.getSerializableExtra(VideoPlayActivity.DATA_VIDEO_LIST)).get(0);
        mPlayer = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        mPlayer.surfaceCreated(((SurfaceView) mPlayer.findViewById(R.id.surfaceview)).getHolder());
        return player(mPlayer, "mediaPlayer");
    }

    @Test
    public void videoRowPlaysTheVideoThenItsLocalFileAndPlayPauseToggles() throws Exception {
        // the video tab as the core flavour's pager builds it, FileDownloader bound as MainActivity does
        mHost = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FileDownloader.getImpl().bindService();
        Fragment tab = new CoreHomePagerAdapter(mHost.getSupportFragmentManager()).getItem(0);
        mHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        mHost.getSupportFragmentManager().executePendingTransactions();
        RecyclerView list = musicList(tab.getView());

        ShadowMediaPlayer player = play(list);
        assertEquals(DataSource.toDataSource(mVideo.getUrl()), player.getDataSource());
        assertEquals(State.STARTED, player.getState());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        click(mPlayer.findViewById(R.id.iv_start_pause));
        assertEquals(State.PAUSED, player.getState());
        int at = player.getCurrentPositionRaw();
        assertTrue(at >= 2000);
        click(mPlayer.findViewById(R.id.iv_start_pause));
        assertEquals(State.STARTED, player.getState());
        assertTrue(player.getCurrentPositionRaw() >= at);
        // the surface goes and comes back (app in the background and back): one player plays
        SurfaceHolder holder = ((SurfaceView) mPlayer.findViewById(R.id.surfaceview)).getHolder();
        mPlayer.surfaceDestroyed(holder);
        mPlayer.surfaceCreated(holder);
        assertEquals(State.END, player.getState());
        assertEquals(State.STARTED, player(mPlayer, "mediaPlayer").getState());

        tap(list, R.id.bt_download, 0);
        waitText(list, R.id.bt_download, 0, "已下载");
        player = play(list);
        assertEquals(DataSource.toDataSource(CustomDaoHelper.getImpl().getTask(mVideo.getId()).getPath()), player.getDataSource());
        assertEquals(State.STARTED, player.getState());
    }
}
