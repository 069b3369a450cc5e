/*
 * Drives the launch path: the splash activity must start MainActivity exactly once even after a
 * pause and resume cycle. MainActivity must then show four titled tabs with the fifth slot hidden
 * and home selected, and tapping the Mine tab must switch both the view pager page and that tab's
 * icon.
 */
package com.milalix.tinyapp;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.MainActivity;
import com.milalix.tinyapp.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestBase {
    @Test
    public void startsToMainScreenAndTabTapSwitchesPage() {
        // the splash is left within its delay and comes back: one switch to the main screen
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances 1000 ms, short of the 1500 ms run later, and then takes the splash through
        // pause, stop, restart, start and resume.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        controller.pause().stop().restart().start().resume();
        SplashActivity splash = controller.get();
        // Runs the main looper 1500 ms more so the splash's pending switch can fire.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A second started intent would mean the switch was scheduled twice across the pause and
        // resume; exactly one must exist.
        assertNull(shadowOf(splash).getNextStartedActivity());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        int[] tabs = {R.id.tab_0, R.id.tab_1, R.id.tab_2, R.id.tab_3};
        String[] titles = {"首页", "收藏", "下载", "我的"};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(titles[i], ((TextView) main.findViewById(tabs[i]).findViewById(R.id.tab_title)).getText().toString());
        }
        // The fifth tab slot is hidden, which leaves four tabs.
        assertEquals(View.GONE, main.findViewById(R.id.tab_4).getVisibility());
        // Taken before the click; the same view is checked again after the switch.
        ImageView mineIcon = (ImageView) main.findViewById(R.id.tab_3).findViewById(R.id.tab_icon);
        // Home starts selected, shown by the resource id its icon was created from.
        assertEquals(R.drawable.icon_tab_home_checked, shadowOf(((ImageView) main.findViewById(R.id.tab_0).findViewById(R.id.tab_icon)).getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.tab_3).performClick();
        // Lets any work posted by the click run before the checks.
        ShadowLooper.idleMainLooper();
        // The fourth tab maps to page index 3 of the view pager.
        assertEquals(3, ((android.support.v4.view.ViewPager) main.findViewById(R.id.activity_home_viewpager)).getCurrentItem());
        assertEquals(R.drawable.icon_tab_mine_checked, shadowOf(mineIcon.getDrawable()).getCreatedFromResId());
    }
}
