/*
 * Drives MainActivity's Mine tab under Robolectric and checks what each entry does. It checks that
 * the age and play-time choices come back after opening the tab again, and that goods, recommended
 * apps and the hot activity load their pictures and open the expected page. It also covers the
 * version check, forum, feedback, about, store and app lists. Each test starts from openMineTab
 * and uses the view helpers imported from LoginTest. The private helpers here read checked state,
 * labels and a WebView's last URL, or wait for a child count. Data from the test server arrives
 * asynchronously, so reads that depend on it go through AppTestBase's waitUntil with a Callable
 * condition.
 */
package com.milalix.tinyapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.AboutActivity;
import com.milalix.tinyapp.activities.FeedbackActivity;
import com.milalix.tinyapp.activities.HotActivitiesActivity;
import com.milalix.tinyapp.activities.MainActivity;
import com.milalix.tinyapp.activities.OfflineStoreActivity;
import com.milalix.tinyapp.activities.RecomendAppsActivity;
import com.milalix.tinyapp.activities.WebViewActivity;
import com.milalix.tinyapp.utils.SPUtil;
import com.milalix.tinyapp.utils.Tools;
import com.milalix.tinyapp.widgets.CustomProgressDialog;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.milalix.tinyapp.LoginTest.click;
import static com.milalix.tinyapp.LoginTest.idle;
import static com.milalix.tinyapp.LoginTest.loaded;
import static com.milalix.tinyapp.LoginTest.logIn;
import static com.milalix.tinyapp.LoginTest.next;
import static com.milalix.tinyapp.LoginTest.openMineTab;
import static com.milalix.tinyapp.LoginTest.shown;
import static com.milalix.tinyapp.LoginTest.text;
import static com.milalix.tinyapp.LoginTest.type;
import static com.milalix.tinyapp.LoginTest.waitText;
import static com.milalix.tinyapp.LoginTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTabTest extends AppTestBase {

    /**
     * The cast to CompoundButton covers both radio buttons and check boxes; an id that is missing
     * or is not such a button throws.
     */
    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private static String label(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Robolectric's WebView shadow records the URL passed to the last load call, so the assertion
     * holds without any page being fetched.
     */
    private static String url(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /**
     * Counts child views that are laid out, not adapter items, so it suits lists short enough to
     * show every row.
     */
    private static void waitChildren(final ViewGroup list, final int count) throws Exception {
        waitUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == count;
            }
        });
    }

    @Test
    public void ageChoiceIsKeptAndFiltersNextLists() throws Exception {
        MainActivity first = openMineTab();
        // With nothing saved yet, the "all ages" choice is the default.
        assertTrue(checked(first, R.id.user_age_all));
        click(first, R.id.user_age_1);
        // A second click on the same choice must leave it checked rather than toggle it off.
        click(first, R.id.user_age_1);
        assertTrue(checked(first, R.id.user_age_1));
        assertFalse(checked(first, R.id.user_age_all) || checked(first, R.id.user_age_0) || checked(first, R.id.user_age_2));

        // Opening the tab again must show the stored choice, not just what the first screen's
        // views still hold.
        final MainActivity main = openMineTab();
        assertTrue(checked(main, R.id.user_age_1) && !checked(main, R.id.user_age_all));
        click(main, R.id.tab_0);
        GridView modules = (GridView) main.findViewById(R.id.gv_modules);
        waitChildren(modules, 3);
        // Cells are positional: index 2 must carry the 孕中期 label, and index 1 is the one opened.
        assertEquals("孕中期", label(modules.getChildAt(2)));
        modules.getChildAt(1).performClick();
        final UltimateRecyclerView list = (UltimateRecyclerView) main.findViewById(R.id.music_list);
        // 自然之声 holds 4 sounds for all ages and 2 for each age group
        waitUntil("自然之声 for 孕中期", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Also waits for the loading view to hide, so the count is not read while a page
                // is still arriving; getAdapterItemCount leaves out header and footer rows.
                return ((UltimateViewAdapter) list.getAdapter()).getAdapterItemCount() == 6 && !shown(main, R.id.loading);
            }
        });
    }

    @Test
    public void playTimeChoiceIsShownAgain() throws Exception {
        MainActivity main = openMineTab();
        assertTrue(checked(main, R.id.rb_limit_none));
        click(main, R.id.rb_limit_120);
        main = openMineTab();
        assertTrue(checked(main, R.id.rb_limit_120) && !checked(main, R.id.rb_limit_none));
        click(main, R.id.rb_limit_30);
        // The 30-minute choice is stored in milliseconds, 30 × 60 × 1000 = 1800000, under the key
        // "canPLayTime"; the default 0 makes a missing key fail the assertion.
        assertEquals(1800000, SPUtil.getInstance(app).getInt("canPLayTime", 0));
        main = openMineTab();
        assertTrue(checked(main, R.id.rb_limit_30) && !checked(main, R.id.rb_limit_120));
        click(main, R.id.rb_limit_none);
        main = openMineTab();
        assertTrue(checked(main, R.id.rb_limit_none) && !checked(main, R.id.rb_limit_30));
    }

    @Test
    public void goodsAppsAndHotActivityShowAndOpen() throws Exception {
        final MainActivity main = openMineTab();
        waitUntil("goods, apps and hot activity", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three pictures must be loaded before labels are read, since the rows are
                // filled from the same answers.
                return loaded((ImageView) main.findViewById(R.id.iv_hot_activity))
                        && loaded((ImageView) main.findViewById(R.id.ll_goods_3).findViewById(R.id.icon))
                        && loaded((ImageView) main.findViewById(R.id.ll_app_3).findViewById(R.id.icon));
            }
        });
        assertEquals("纯棉婴儿连体衣", label(main.findViewById(R.id.ll_goods_3).findViewById(R.id.text)));
        assertEquals("儿歌大全", label(main.findViewById(R.id.ll_app_3).findViewById(R.id.text)));
        // Goods open outside the app through an ACTION_VIEW intent, read from the application's
        // started-activity queue. App entries and the hot activity open inside WebViewActivity
        // instead.
        click(main, R.id.ll_goods_1);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The expected pages are numbered one above the view's index: goods view 1 leads to goods
        // page 2, and app view 2 to app page 3.
        assertEquals("http://shop.api-host.example/goods/2.html", view.getDataString());
        click(main, R.id.ll_app_2);
        WebViewActivity web = next(main, WebViewActivity.class);
        assertEquals("http://apps.api-host.example/app/3.html", url(web));
        assertEquals("育儿百科", text(web, R.id.title_text));
        click(main, R.id.iv_hot_activity);
        assertEquals("http://www.api-host.example/activity/hot1.html", url(next(main, WebViewActivity.class)));
    }

    @Test
    public void hotActivitiesListOpensLinks() throws Exception {
        MainActivity main = openMineTab();
        click(main, R.id.ll_main_hot_activites);
        HotActivitiesActivity hot = next(main, HotActivitiesActivity.class);
        final RecyclerView list = (RecyclerView) hot.findViewById(R.id.rl_hot_activities);
        waitChildren(list, 3);
        waitUntil("third picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded((ImageView) list.getChildAt(2).findViewById(R.id.iv_picture));
            }
        });
        // Once the three rows and the third picture are in, the latest dialog must already be
        // dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        list.getChildAt(2).performClick();
        assertEquals("http://www.api-host.example/activity/hot3.html", url(next(hot, WebViewActivity.class)));
    }

    @Test
    public void checkVersionSaysLatest() {
        MainActivity main = openMineTab();
        main.findViewById(R.id.tv_check_ver).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Right after the click, before the main looper has run, a CustomProgressDialog must be
        // showing.
        assertTrue(loading instanceof CustomProgressDialog && loading.isShowing());
        // Running the queued main-thread work delivers the version answer, which must close the
        // dialog and leave the "latest version" toast.
        idle();
        assertFalse(loading.isShowing());
        assertEquals("您已经是最新版本了哦", latestToast());
    }

    @Test
    public void forumOpensWithLoginWhenLoggedIn() throws Exception {
        MainActivity main = openMineTab();
        click(main, R.id.ll_main_discus);
        WebViewActivity web = next(main, WebViewActivity.class);
        // Logged out, the forum opens at its plain address.
        assertEquals("http://bbs.parenting-forum.example", url(web));
        assertEquals("小树苗育儿论坛", text(web, R.id.title_text));
        logIn(main, "13800000000", "abc123", "登陆成功");
        waitText(main, R.id.user_nick, "小满妈妈");
        click(main, R.id.ll_main_discus);
        // Logged in, the address carries the account's user name, which differs from the nick
        // shown, plus a double hash. The password is MD5-hashed, "123456" is appended, and the
        // result is hashed again.
        assertEquals("http://bbs.parenting-forum.example/discuz_login_api.php?username=xiaoman_mama&password="
                + Tools.getMD5(Tools.getMD5("abc123") + "123456") + "&action=login", url(next(main, WebViewActivity.class)));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        MainActivity main = openMineTab();
        click(main, R.id.tv_feedback);
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        click(feedback, R.id.bt_send);
        // An empty box is refused with a toast and nothing is sent.
        assertEquals("请输入反馈内容", latestToast());
        type(feedback, R.id.et_feedback, "希望多些摇篮曲");
        click(feedback, R.id.bt_send);
        waitToast("感谢您的反馈");
        assertTrue(feedback.isFinishing());
        // The server records exactly one entry: the typed text followed by the app name in
        // brackets. The outer brackets come from the list's toString.
        assertEquals("[希望多些摇篮曲[来自孕期胎教音乐]]", server.feedbacks().toString());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        MainActivity main = openMineTab();
        click(main, R.id.tv_contact_us);
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals("孕期胎教音乐", text(about, R.id.tv_app_name));
        assertEquals("版本 1.0", text(about, R.id.tv_version));
    }

    @Test
    public void storeAndAppsEntriesOpenTheirLists() throws Exception {
        MainActivity main = openMineTab();
        click(main, R.id.ll_main_stores);
        // Store items open like the Mine tab's goods, through an ACTION_VIEW intent.
        ListView goods = (ListView) next(main, OfflineStoreActivity.class).findViewById(R.id.lv_goods);
        waitChildren(goods, 5);
        assertEquals("胎心监护仪", label(goods.getChildAt(4).findViewById(R.id.text)));
        // Passing position 4 and id 4 calls the list's item-click listener as a tap on the fifth
        // row would; goods index 4 leads to page 5.
        goods.performItemClick(goods.getChildAt(4), 4, 4);
        assertEquals("http://shop.api-host.example/goods/5.html", shadowOf(app).getNextStartedActivity().getDataString());

        click(main, R.id.ll_main_app_recomment);
        // Recommended apps open in WebViewActivity with the app's name as the title.
        ListView apps = (ListView) next(main, RecomendAppsActivity.class).findViewById(R.id.lv_apps);
        waitChildren(apps, 5);
        apps.performItemClick(apps.getChildAt(4), 4, 4);
        WebViewActivity web = next(main, WebViewActivity.class);
        assertEquals("http://apps.api-host.example/app/5.html", url(web));
        assertEquals("宝宝相册", text(web, R.id.title_text));
    }
}
