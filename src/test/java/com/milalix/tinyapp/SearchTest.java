/*
 * Tests SearchActivity as started from the Home tab: the empty-query toast, paged results, a
 * search with no match returning to the history, and history that outlives the screen.
 * searchIntent clicks the search icon in the home page fragment and returns the intent that click
 * records. Tests build SearchActivity from that intent. history joins the texts of ll_history's
 * children with commas. forgetHistoryInMemory clears AppContext's cached list, so the next screen
 * has to read the history from storage.
 */
package com.milalix.tinyapp;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.MainActivity;
import com.milalix.tinyapp.activities.SearchActivity;
import com.milalix.tinyapp.context.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SearchActivity as the Home tab's 搜索 starts it, against the API stand-in.
 */
public class SearchTest extends AppTestBase {

    /** The intent the Home tab's 搜索 builds. */
    private Intent searchIntent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" scheme,
        // and position 0 is the home page.
        main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.activity_home_viewpager + ":0")
                .getView().findViewById(R.id.music_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void click(View v) {
        v.performClick();
        // Runs all queued main-thread work, unlike Steps.click, which advances the clock by only
        // 100 ms.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String history(SearchActivity search) {
        LinearLayout list = (LinearLayout) search.findViewById(R.id.ll_history);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Commas go only between entries: two children give "zzz,胎教".
            texts.append(i == 0 ? "" : ",").append(((TextView) list.getChildAt(i)).getText());
        }
        return texts.toString();
    }

    /** What a new process would read: the history as stored. */
    private static void forgetHistoryInMemory() throws Exception {
        Field field = AppContext.class.getDeclaredField("mSearchHistory");
        field.setAccessible(true);
        // Nulls the cached list on the live singleton, so the next read has to go back to what is
        // stored.
        field.set(AppContext.getInstance(), null);
    }

    private static void waitRows(final RecyclerView list, final int count) throws Exception {
        waitUntil(count + " results", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts data items only; header and footer rows are excluded.
                return ((UltimateViewAdapter) list.getAdapter()).getAdapterItemCount() == count;
            }
        });
    }

    @Test
    public void searchListsMatchesPageByPageAndNoMatchShowsHistory() throws Exception {
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent()).setup().get();
        EditText box = (EditText) search.findViewById(R.id.et_search);
        click(search.findViewById(R.id.iv_search));
        // An empty box is refused with a toast before any request is made.
        assertEquals("请输入内容再搜索哦", latestToast());

        box.setText("胎教");
        click(search.findViewById(R.id.iv_search));
        RecyclerView results = ((UltimateRecyclerView) search.findViewById(R.id.rv_search_result)).mRecyclerView;
        waitRows(results, 20);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_container_results).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ll_container_history).getVisibility());
        // Scrolling past the end loads the next page, which brings 3 more results: 20 becomes 23.
        results.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        waitRows(results, 23);

        box.setText("zzz");
        // The keyboard's search action must start the same search as the icon.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("no-match notice", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "没用搜索到资源".equals(latestToast());
            }
        });
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_container_history).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ll_container_results).getVisibility());
        // A search with no match is still recorded, and the newest key comes first.
        assertEquals("zzz,胎教", history(search));
    }

    @Test
    public void historySurvivesARestartUntilCleared() throws Exception {
        Intent intent = searchIntent();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        for (String key : new String[]{"摇篮曲", "钢琴"}) {
            ((EditText) search.findViewById(R.id.et_search)).setText(key);
            click(search.findViewById(R.id.iv_search));
            waitUntil("search done", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Waits for the progress dialog to close before the next key, so both searches
                    // finish in order.
                    return !ShadowDialog.getLatestDialog().isShowing();
                }
            });
        }
        assertEquals("钢琴,摇篮曲", history(search));

        forgetHistoryInMemory();
        // Reuses the same intent, so the new screen differs from the first only in where its
        // history comes from.
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals("钢琴,摇篮曲", history(search));
        click(search.findViewById(R.id.tv_clear_history));
        assertEquals("", history(search));

        forgetHistoryInMemory();
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals("", history(search));
        // The cleared history must reach storage too: after another reread it is still empty, in
        // the view and in AppContext.
        assertTrue(AppContext.getInstance().getSearchHistory().isEmpty());
    }
}
