/*
 * Tests the podcast module grid and the per-module list screen under Robolectric against the test
 * server. hostGrid places TabPodcastModuleFragment in a bare FragmentActivity, requests banners
 * itself, and waits for the banner and seven packages. Robolectric records started activities
 * instead of launching them, so tests read the recorded Intent and build PodcastListActivity from
 * it, or from openPackage's own intent. List tests scroll far past the end to trigger paging, and
 * trigger pull-to-refresh by calling SwipeRefreshLayout's private listener through reflection.
 * leftOnBus removes a screen's fragment and reports whether the default EventBus still holds it.
 */
package com.milalix.tinyapp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.PodcastListActivity;
import com.milalix.tinyapp.activities.SearchActivity;
import com.milalix.tinyapp.fragments.TabPodcastListFragment;
import com.milalix.tinyapp.fragments.TabPodcastModuleFragment;
import com.milalix.tinyapp.https.DataRequestCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static com.milalix.tinyapp.Steps.bannerPolling;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PodcastTest extends AppTestBase {
    /**
     * Module 301's remark, expected in full in the header and in the "more" dialog; with this text
     * the "more" link must be visible.
     */
    private static final String REMARK_301 = "由资深产科医生和营养师主讲，每期十分钟，陪你了解孕期每一周宝宝的变化、产检要点和日常注意事项。适合所有准妈妈收听，建议从第一期开始按顺序收听，也可以按需挑选感兴趣的主题。";

    /** The pager's part: the tab's fragment in an activity, banners requested on page selection. */
    private FragmentActivity hostGrid() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabPodcastModuleFragment()).commit();
        // commit only queues the transaction; executing it now creates the fragment's view before
        // the lookups below.
        host.getSupportFragmentManager().executePendingTransactions();
        DataRequestCenter.getInstance().requestingBannerActivities(false);
        final RecyclerView grid = ((UltimateRecyclerView) host.findViewById(R.id.module_list)).mRecyclerView;
        waitUntil("banner and 7 packages (+ load-more row)", new Callable<Boolean>() {
            public Boolean call() {
                // The count of 9 is the banner row, seven packages and the load-more row. The
                // banner's pager must also be shown, not just bound.
                return grid.getAdapter().getItemCount() == 9 && grid.getChildAt(0).findViewById(R.id.vp_ads).isShown();
            }
        });
        return host;
    }

    /** Takes the screen's fragment away for good, as leaving the screen does; true while the bus still holds it. */
    private static boolean leftOnBus(FragmentActivity host) {
        // Takes the first fragment the activity's manager lists: the grid in hostGrid, the list
        // screen's fragment in PodcastListActivity.
        Fragment fragment = host.getSupportFragmentManager().getFragments().get(0);
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        // Runs the removal at once, so the fragment's teardown has finished before the bus is
        // asked.
        host.getSupportFragmentManager().executePendingTransactions();
        return EventBus.getDefault().isRegistered(fragment);
    }

    private static int count(View activityView) {
        // getItemCount counts every adapter row, including the header and the load-more footer,
        // unlike getAdapterItemCount.
        return ((UltimateRecyclerView) activityView.findViewById(R.id.music_list)).mRecyclerView.getAdapter().getItemCount();
    }

    private void waitForItems(final PodcastListActivity list, final int count) throws Exception {
        waitUntil(count + " items", new Callable<Boolean>() {
            public Boolean call() {
                // the header and the load-more footer are rows too
                return count(list.getWindow().getDecorView()) == count + 2 && list.findViewById(R.id.loading).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void gridShowsPackagesThreeToARowAndSearchOpensSearch() throws Exception {
        FragmentActivity host = hostGrid();
        RecyclerView grid = ((UltimateRecyclerView) host.findViewById(R.id.module_list)).mRecyclerView;
        View banner = grid.getChildAt(0); // shown: see hostGrid
        String names = "";
        for (int i = 1; i <= 6; i++) {
            View cell = grid.getChildAt(i);
            // Cell i sits in grid row (i - 1) / 3 by integer division, below the banner. For i = 4
            // that is row 1, so its top is the banner's bottom plus one cell height.
            assertEquals(banner.getBottom() + (i - 1) / 3 * cell.getHeight(), cell.getTop());
            // Cell i's column is (i - 1) % 3, and its left edge is that column times a third of
            // the width, within 2 pixels for rounding. For i = 5 that is column 1, about width /
            // 3.
            assertEquals((i - 1) % 3 * grid.getWidth() / 3.0, cell.getLeft(), 2);
            names += ((TextView) cell.findViewById(R.id.tv_name)).getText() + " ";
        }
        assertEquals("孕妈课堂 胎教故事会 准爸爸必修课 孕期营养厨房 睡前童谣 英文胎教 ", names);
        host.findViewById(R.id.music_search).performClick();
        // Runs posted main-thread work so the search activity's start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("mp3", search.getStringExtra("searchType"));

        // the tab taken away stops its banner and leaves the bus
        assertTrue(bannerPolling(TabPodcastModuleFragment.class));
        assertFalse(leftOnBus(host));
        assertFalse(bannerPolling(TabPodcastModuleFragment.class));
    }

    @Test
    public void tappedPackageShowsHeaderRemarkAndPagesAndRefreshes() throws Exception {
        FragmentActivity host = hostGrid();
        RecyclerView grid = ((UltimateRecyclerView) host.findViewById(R.id.module_list)).mRecyclerView;
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The first package cell carries module id 301 in the intent.
        assertEquals(301, intent.getIntExtra(TabPodcastListFragment.PODCAST_MODULE_ID, 0));
        final PodcastListActivity list = Robolectric.buildActivity(PodcastListActivity.class, intent).setup().get();
        waitForItems(list, 20);
        final ImageView header = (ImageView) list.findViewById(R.id.iv_header_icon);
        waitUntil("header picture", new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the header holds a bitmap that was not made from the photo_default
                // placeholder, meaning the downloaded picture has replaced it.
                return header.getDrawable() instanceof BitmapDrawable && shadowOf(header.getDrawable()).getCreatedFromResId() != R.drawable.photo_default;
            }
        });
        assertEquals(REMARK_301, ((TextView) list.findViewById(R.id.tv_header_desc)).getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_header_more).getVisibility());
        list.findViewById(R.id.tv_header_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(REMARK_301, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();

        UltimateRecyclerView view = (UltimateRecyclerView) list.findViewById(R.id.music_list);
        // Scrolling 100000 pixels overshoots to the end of the list, which asks for the next page.
        view.mRecyclerView.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        // The second page adds 6 rows to the first 20, for 26.
        waitForItems(list, 26);
        // one more page is empty: paging ends with a note
        view.mRecyclerView.scrollBy(0, 100000);
        waitUntil("end of list note", new Callable<Boolean>() {
            public Boolean call() {
                return "暂时只有这些资源了哦".equals(latestToast());
            }
        });
        RecyclerView rows = view.mRecyclerView;
        TextView last = null;
        // Keeps the last laid-out row that has a name view, skipping the header and footer. It
        // must be episode 26.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.tv_name) != null) last = (TextView) rows.getChildAt(i).findViewById(R.id.tv_name);
        }
        assertEquals("孕妈课堂 第26期", last.getText().toString());
        // 28 is the 26 episodes plus the header and footer rows; the empty page added none.
        assertEquals(28, count(list.getWindow().getDecorView()));

        // Reads SwipeRefreshLayout's private listener through reflection, so the refresh runs
        // without a swipe gesture; a missing field name throws NoSuchFieldException.
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(view.mSwipeRefreshLayout)).onRefresh();
        // A refresh reloads only the first page, so the count falls back from 26 to 20.
        waitForItems(list, 20);
    }

    private PodcastListActivity openPackage(int id) {
        // Builds the list screen's intent directly, as the grid cell would, without going through
        // the grid.
        Intent intent = new Intent(app, PodcastListActivity.class).putExtra(TabPodcastListFragment.PODCAST_MODULE_ID, id);
        return Robolectric.buildActivity(PodcastListActivity.class, intent).setup().get();
    }

    @Test
    public void packageWithoutRemarkShowsPlaceholderAndStopsPagingAfterShortPage() throws Exception {
        final PodcastListActivity list = openPackage(307);
        // Module 307 holds one episode, a page shorter than the 20 of a full one.
        waitForItems(list, 1);
        final TextView desc = (TextView) list.findViewById(R.id.tv_header_desc);
        waitUntil("remark answer", new Callable<Boolean>() {
            public Boolean call() {
                // The remark answer arrives separately from the list, so the test waits for any
                // text before comparing.
                return desc.getText().length() > 0;
            }
        });
        assertEquals("暂无简介", desc.getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.tv_header_more).getVisibility());
        ((UltimateRecyclerView) list.findViewById(R.id.music_list)).mRecyclerView.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        // After a short page, scrolling to the end must not start another load.
        assertEquals(View.GONE, list.findViewById(R.id.loading).getVisibility());
        // Leaving the list screen must also unregister its fragment from the bus.
        assertFalse(leftOnBus(list));
    }

    @Test
    public void listWithStandInDownShowsError() throws Exception {
        // With the server stopped, every request made by the new screen fails.
        server.stop();
        final PodcastListActivity list = openPackage(301);
        waitUntil("error note", new Callable<Boolean>() {
            public Boolean call() {
                return "请稍后重试".equals(latestToast()) && list.findViewById(R.id.loading).getVisibility() == View.GONE;
            }
        });
        assertEquals("错误", ((TextView) list.findViewById(R.id.tv_header_desc)).getText().toString());
        // Only the header and footer rows remain, so the item count is 2.
        assertEquals(2, count(list.getWindow().getDecorView()));
    }
}
