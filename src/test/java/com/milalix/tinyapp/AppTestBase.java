package com.milalix.tinyapp;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.filedownloader.FileDownloadMessageStation;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.milalix.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh API stand-in, reached as the JVM's HTTP proxy, and the host's part of a
 * device: FileDownloader's service bound, free storage, MediaPlayer given media infos.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiStandIn server;
    protected Application app;

    @Before
    public void startHost() throws Exception {
        server = ApiStandIn.start();
        server.useAsProxy();
        app = RuntimeEnvironment.getApplication();
        prepareHost(app);
    }

    @After
    public void stopHost() throws Exception {
        server.stop();
        Singletons.reset();
    }

    /**
     * What a device does for the app and Robolectric doesn't: FileDownloader's service answers its
     * bind, and every media source has a length.
     */
    static void prepareHost(Application app) throws Exception {
        // Creates the service in-process; its binder is what a bind to it returns.
        IBinder binder = Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
        // FileDownloader's app side as in a new process: the new service took the snapshot flow's
        // receiver, and a hand-over dropped with an earlier test's looper leaves the station busy.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // The list is private to FileDownloader, so it is reached by reflection; a renamed field
        // fails here.
        Field disposing = FileDownloadMessageStation.class.getDeclaredField("disposingList");
        disposing.setAccessible(true);
        ((List<?>) disposing.get(FileDownloadMessageStation.getImpl())).clear();
        // a device has free storage: FileDownloader checks it before a download of known length
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(org.robolectric.shadows.util.DataSource source) {
                // Every source is 180000 ms (three minutes) long and prepares with no delay (0).
                return new ShadowMediaPlayer.MediaInfo(180000, 0);
            }
        });
    }

    /**
     * The text of the last toast; AlertMessage shows its text in a custom view.
     */
    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Relies on the toast's view being a TextView.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /**
     * Runs the main looper until the condition holds, while background work (Rx io, downloads)
     * goes on in real time.
     */
    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // Gives up after at most 15 s of wall-clock time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Each round sleeps 20 ms of real time and moves the looper 20 ms, so real and
            // simulated time keep pace.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
    }
}
