package com.milalix.tinyapp;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.MainActivity;
import com.milalix.tinyapp.activities.SplashActivity;
import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.https.DataRequestCenter;
import com.milalix.tinyapp.models.ResourceModule;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DataRequestTest extends AppTestBase {
    /** Collects every event posted on the default EventBus. */
    public static class Listener {
        /**
         * Filled as EventBus delivers events; tests poll its size.
         */
        final List<Object> events = new ArrayList<>();

        /**
         * Subscribing to Object lets EventBus's event inheritance deliver every posted type here.
         */
        public void onEvent(Object event) {
            events.add(event);
        }

        /**
         * Calls each event's getResult by reflection and joins the results with spaces, as in
         * SUCCESS SUCCESS; an event with no getResult method makes this throw.
         */
        String results() throws Exception {
            StringBuilder builder = new StringBuilder();
            for (Object event : events) {
                builder.append(event.getClass().getMethod("getResult").invoke(event)).append(' ');
            }
            return builder.toString().trim();
        }
    }

    private final Listener listener = new Listener();
    private AppContext ctx;

    @Before
    public void getContext() {
        ctx = AppContext.getInstance();
    }

    /**
     * Fires the seven cache requests one after another; each is expected to post exactly one
     * event.
     */
    private void requestAll(boolean force) {
        DataRequestCenter center = DataRequestCenter.getInstance();
        center.requestOfflineGoods(force);
        center.requestRecommendApps(force);
        center.requstHotActivities(force);
        center.requestingMp3ModuleList(force);
        center.requestingMp4ModuleList(force);
        center.requestingPodcastModuleList(force);
        center.requestingBannerActivities(force);
    }

    /**
     * Lists the sizes in the same order as requestAll: goods, recommended apps, hot activities,
     * mp3, mp4 and podcast modules, then banners.
     */
    private String cacheSizes() {
        return Arrays.asList(ctx.getGoodsList().size(), ctx.getRecommendApps().size(), ctx.getHotActivities().size(),
                ctx.getResourceModules(DataRequestCenter.TYPE_MP3).size(), ctx.getResourceModules(DataRequestCenter.TYPE_MP4).size(),
                ctx.getResourceModules(DataRequestCenter.TYPE_PODCAST).size(), ctx.getBannerActivities().size()).toString();
    }

    /**
     * Waits for at least count events; more may arrive, so the checks that follow look at exact
     * contents.
     */
    private void waitForEvents(final int count) throws Exception {
        waitUntil(count + " events", new Callable<Boolean>() {
            public Boolean call() {
                return listener.events.size() >= count;
            }
        });
    }

    @Test
    public void eachRequestFillsCacheWithStandInDataAndPostsSuccess() throws Exception {
        EventBus.getDefault().register(listener);
        requestAll(false);
        // Seven requests give one event each.
        waitForEvents(7);
        assertEquals("SUCCESS SUCCESS SUCCESS SUCCESS SUCCESS SUCCESS SUCCESS", listener.results());
        assertEquals("[5, 5, 3, 5, 4, 7, 3]", cacheSizes());
        assertEquals("孕妇防辐射服", ctx.getGoodsList().get(0).getGoodsName());
        assertEquals("古典胎教", ctx.getResourceModules(DataRequestCenter.TYPE_MP3).get(0).getModuleName());
        // Index 6 is the last of the seven podcast modules.
        ResourceModule podcast = ctx.getResourceModules(DataRequestCenter.TYPE_PODCAST).get(6);
        assertEquals(307 + " 名医答疑", podcast.getId() + " " + podcast.getModuleName());
    }

    @Test
    public void requestIsSkippedWhileCachedOrRunningUnlessForced() throws Exception {
        // requests run at once on the calling thread; results still arrive through the main looper
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
        try {
            EventBus.getDefault().register(listener);
            DataRequestCenter center = DataRequestCenter.getInstance();
            center.requestOfflineGoods(false);
            // The first result is still queued on the main looper, so this call finds a request
            // running and posts nothing.
            center.requestOfflineGoods(false); // one is running
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, listener.events.size());
            // The goods are now cached, so an unforced request is skipped.
            center.requestOfflineGoods(false); // cached
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, listener.events.size());
            // Forcing bypasses the cache and posts the second event.
            center.requestOfflineGoods(true);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, listener.events.size());

            // a single cached module counts as none, two as a filled cache
            ctx.setResourceModules(DataRequestCenter.TYPE_PODCAST, Arrays.asList(new ResourceModule(1, "a")));
            center.requestingPodcastModuleList(false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(3, listener.events.size());
            assertEquals(7, ctx.getResourceModules(DataRequestCenter.TYPE_PODCAST).size());
            ctx.setResourceModules(DataRequestCenter.TYPE_MP3, Arrays.asList(new ResourceModule(1, "a"), new ResourceModule(2, "b")));
            // Two modules count as cached, so no fourth event is posted.
            center.requestingMp3ModuleList(false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(3, listener.events.size());
        } finally {
            // Restores the io scheduler for later tests, even after a failed assertion.
            RxJavaHooks.reset();
        }
    }

    @Test
    public void failedRequestPostsSysErrorAndKeepsCache() throws Exception {
        EventBus.getDefault().register(listener);
        requestAll(false);
        waitForEvents(7);
        listener.events.clear();
        server.stop();
        // Forced, so the caches filled above don't make the requests skip.
        requestAll(true);
        waitForEvents(7);
        assertEquals("SYS_ERROR SYS_ERROR SYS_ERROR SYS_ERROR SYS_ERROR SYS_ERROR SYS_ERROR", listener.results());
        // Failures leave the earlier cached sizes as they were.
        assertEquals("[5, 5, 3, 5, 4, 7, 3]", cacheSizes());
    }

    @Test
    public void splashRefreshIsShownAndOpenedOnNextStart() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Starting MainActivity from the splash's intent leads to the splash picture fetch, whose
        // success log line is awaited below.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        waitUntil("splash image fetched", new Callable<Boolean>() {
            public Boolean call() {
                // Waits for a line under this tag containing 下载成功了, which means download
                // succeeded.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("xxxxxx")) {
                    if (item.msg.contains("下载成功了")) return true;
                }
                return false;
            }
        });
        assertEquals("http://www.api-host.example/activity/splash.html", ctx.getSplashInfo().getUrl());

        // A fresh splash finds the saved picture and shows it as the icon's bitmap background.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView image = (ImageView) second.findViewById(R.id.app_icon);
        assertTrue(image.getBackground() instanceof BitmapDrawable);
        // Clears earlier starts so the next started intent is the one from the click.
        shadowOf(app).clearNextStartedActivities();
        image.performClick();
        // The click's intent is read from the application's shadow and must be ACTION_VIEW on the
        // stored splash link.
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("http://www.api-host.example/activity/splash.html"), link.getData());
    }
}
