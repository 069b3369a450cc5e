/*
 * Exercises the home tab with its own local helpers. startMain builds a fresh MainActivity for
 * each test, and page(index, id) finds a view inside a pager page through the page fragment's tag.
 * Each click or scroll idles the main looper, so posted work runs before the next assertion. The
 * tests cover paging by offset, the network-error view, module filters, the rotating banner and
 * its teardown, and favourite toggles that show on both tabs.
 */
package com.milalix.tinyapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.milalix.standin.ApiStandIn;
import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.MainActivity;
import com.milalix.tinyapp.activities.WebViewActivity;
import com.milalix.tinyapp.fragments.TabHomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.milalix.tinyapp.Steps.bannerPolling;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's Home tab (page 0) against the API stand-in, as a user drives it.
 */
public class HomeTabTest extends AppTestBase {
    /**
     * Set by startMain; the banner test uses it to drive pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private void startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** A view of the pager's page (0 home, 1 favourites). */
    private View page(int index, int id) {
        // android:switcher:<pager id>:<index> is the tag FragmentPagerAdapter gives its page
        // fragments, so this works only once the pager has created that page.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.activity_home_viewpager + ":" + index).getView().findViewById(id);
    }

    private RecyclerView homeList() {
        // UltimateRecyclerView keeps the actual list in its public mRecyclerView field, which
        // holds the adapter and the view holders.
        return ((UltimateRecyclerView) page(0, R.id.music_list)).mRecyclerView;
    }

    private int rows(RecyclerView list) {
        // getAdapterItemCount is the count the paging checks compare against; list positions are
        // offset by one from it, as rowName shows.
        return ((UltimateViewAdapter) list.getAdapter()).getAdapterItemCount();
    }

    private void waitRows(final RecyclerView list, final int count) throws Exception {
        waitUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == count;
            }
        });
    }

    private void scrollToEnd(RecyclerView list) {
        // A 100000 px scroll goes past any loaded page and reaches the last row, which is what
        // asks for the next page. Idling runs the scroll's posted work.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void selectTab(int index) {
        // Maps tab indexes 0 to 3 onto the four bottom tab views.
        click(main.findViewById(new int[]{R.id.tab_0, R.id.tab_1, R.id.tab_2, R.id.tab_3}[index]));
    }

    private String rowName(RecyclerView list, int row) {
        // Position row+1 skips position 0, which is not a data row, so rowName(list, 0) reads the
        // first data row.
        return ((TextView) list.findViewHolderForAdapterPosition(row + 1).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    /** The favourite toggle of the second row. */
    private ToggleButton favButton(RecyclerView list) {
        // Position 2 is the second data row, under the same one-position offset as rowName.
        return (ToggleButton) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tg_fav);
    }

    @Test
    public void homeListPagesByOffsetUntilAnEmptyPage() throws Exception {
        startMain();
        RecyclerView list = homeList();
        // Pages hold 20 rows. The first load gives 20, and the next scroll adds 20 for 40. The
        // third page returns only 5, for 45. A further scroll gets an empty page, which shows the
        // end toast and leaves 45 rows.
        waitRows(list, 20);
        assertEquals("莫扎特·G大调弦乐小夜曲", rowName(list, 0));
        scrollToEnd(list);
        waitRows(list, 40);
        scrollToEnd(list);
        waitRows(list, 45);
        scrollToEnd(list);
        waitUntil("end notice", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "暂时只有这些资源了哦".equals(latestToast());
            }
        });
        assertEquals(45, rows(list));
    }

    @Test
    public void netErrorViewRetryAndViewDownloaded() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Both the reported network and the server are removed before MainActivity starts, so the
        // first load fails, the error view appears and no rows load.
        shadowOf(cm).setActiveNetworkInfo(null);
        server.stop();
        startMain();
        final View netError = page(0, R.id.ll_neterror);
        waitUntil("net-error view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return netError.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, rows(homeList()));

        click(page(0, R.id.bt_view_downloaded));
        assertEquals(MainActivity.TAB_DOWNLOAD, ((ViewPager) main.findViewById(R.id.activity_home_viewpager)).getCurrentItem());

        // The saved NetworkInfo is restored and a new server is started and set as proxy. A single
        // tap on retry then loads the first 20 rows and hides the error view.
        shadowOf(cm).setActiveNetworkInfo(network);
        server = ApiStandIn.start();
        server.useAsProxy();
        click(page(0, R.id.bt_retry));
        waitRows(homeList(), 20);
        assertEquals(View.GONE, netError.getVisibility());
    }

    @Test
    public void modulePickFromStripAndPopupReloadsTheList() throws Exception {
        startMain();
        RecyclerView list = homeList();
        waitRows(list, 20);
        final GridView strip = (GridView) page(0, R.id.gv_modules);
        waitUntil("module strip", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return strip.getChildCount() == 5;
            }
        });
        ToggleButton module = (ToggleButton) strip.getChildAt(2);
        assertEquals("孕早期", module.getText().toString());
        // Picking a module reloads the list with only that module's rows (7 here) and moves the
        // checked state from index 0 to index 2.
        click(module);
        waitRows(list, 7);
        assertEquals("孕早期胎教·晨间钢琴", rowName(list, 0));
        assertTrue(((ToggleButton) strip.getChildAt(2)).isChecked());
        assertFalse(((ToggleButton) strip.getChildAt(0)).isChecked());
        // a short first page: scrolling to its end fetches nothing more
        scrollToEnd(list);
        // After this 7-row page the load-more view holds no tv_loadmore view.
        assertNull(((UltimateViewAdapter) list.getAdapter()).getCustomLoadMoreView().findViewById(R.id.tv_loadmore));

        // iv_type_more opens a popup grid of the same five modules. Robolectric's populateItems
        // must run before getChildAt returns the item views.
        click(page(0, R.id.iv_type_more));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        GridView picks = (GridView) popup.getContentView().findViewById(R.id.gv_module_pick);
        shadowOf(picks).populateItems();
        assertEquals(5, picks.getAdapter().getCount());
        // The popup opens with the current pick, index 2, checked. Picking index 4 closes it,
        // reloads the list to 6 rows and checks index 4 in the strip as well.
        assertTrue(((ToggleButton) picks.getChildAt(2)).isChecked());
        assertFalse(((ToggleButton) picks.getChildAt(4)).isChecked());
        click(picks.getChildAt(4));
        assertFalse(popup.isShowing());
        waitRows(list, 6);
        assertEquals("孕晚期胎教·等待你的到来", rowName(list, 0));
        assertTrue(((ToggleButton) strip.getChildAt(4)).isChecked());
    }

    @Test
    public void bannerShowsAdvancesAndOpensItsLink() throws Exception {
        startMain();
        // the first open asks for the banners itself
        final ViewPager banner = (ViewPager) page(0, R.id.vp_ads);
        final View dots = page(0, R.id.ll_points);
        waitUntil("banners", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getAdapter().getCount() > 0;
            }
        });
        assertTrue(banner.isShown());
        // Three banners give three dots, and each 3000 ms of idle advances the page by one. The
        // dot at (first+1)%3 gets the focus drawable, so if first is 0, item 1 and dot 1 are
        // focused.
        assertEquals(3, ((ViewGroup) dots).getChildCount());
        int first = banner.getCurrentItem();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(first + 1, banner.getCurrentItem());
        assertEquals(R.drawable.banner_point_focus, shadowOf(((ViewGroup) dots).getChildAt((first + 1) % 3).getBackground()).getCreatedFromResId());
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(first + 2, banner.getCurrentItem());

        // After two steps the shown banner is number (first+2)%3+1; for example, first 0 gives
        // banner 3. Each page is tagged with its link, so findViewWithTag finds the one to click.
        String link = "http://www.api-host.example/activity/banner" + ((first + 2) % 3 + 1) + ".html";
        click(banner.findViewWithTag(link));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(link, intent.getStringExtra("url"));

        // the banner stays when the list loads its next page
        RecyclerView list = homeList();
        scrollToEnd(list);
        waitRows(list, 40);
        // Scrolling back to position 0 brings the banner area on screen again before isShown is
        // checked.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(banner.isShown());

        // leaving the main screen stops the banner and takes every tab off the bus
        List<Fragment> tabs = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        assertEquals(4, tabs.size());
        assertTrue(bannerPolling(TabHomeFragment.class));
        controller.pause().stop().destroy();
        assertFalse(bannerPolling(TabHomeFragment.class));
        for (Fragment tab : tabs) {
            assertFalse(EventBus.getDefault().isRegistered(tab));
        }
    }

    @Test
    public void favouriteToggleShowsInRowAndFavouritesTab() throws Exception {
        startMain();
        RecyclerView list = homeList();
        waitRows(list, 20);
        RecyclerView favs = ((UltimateRecyclerView) page(1, R.id.music_list)).mRecyclerView;
        assertFalse(favButton(list).isChecked());
        click(favButton(list));
        assertTrue(favButton(list).isChecked());
        assertEquals("已收藏", favButton(list).getText().toString());
        selectTab(1);
        assertEquals(1, rows(favs));
        assertEquals("莫扎特·土耳其进行曲", ((TextView) favs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());

        selectTab(0);
        click(favButton(list));
        assertFalse(favButton(list).isChecked());
        assertEquals(0, rows(favs));
    }
}
