/*
 * User steps shared by the UI tests: building MainActivity, tapping a view and advancing the main
 * looper, and finding a fragment's page and its music list. Row helpers find the n-th laid-out
 * child that holds a given view id, first waiting through AppTestBase.waitUntil until enough such
 * rows exist. Text helpers read a row's TextView, or wait for it to show a value. Reflection
 * helpers check whether a fragment class's static banner handler has work queued, and read the
 * MediaPlayer stored in an owner's field.
 */
package com.milalix.tinyapp;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.MainActivity;
import com.milalix.tinyapp.fragments.TabHomeFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * A user's steps. List rows are looked up afresh each time: a list change rebinds them.
 */
class Steps {
    static ActivityController<MainActivity> main() throws Exception {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** A proxy that takes connections and never answers: downloads through it keep running. */
    static ServerSocket silentProxy() throws Exception {
        // Port 0 takes any free port on loopback, with a backlog of 5. The chosen port becomes the
        // JVM-wide http.proxyPort, and the caller holds the returned socket.
        ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
        return silent;
    }

    static void click(View view) {
        view.performClick();
        // Advancing 100 ms runs work posted within that window; work delayed longer stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    static void tab(MainActivity main, int index) {
        // Index 0 to 3 picks a bottom tab; any other index throws ArrayIndexOutOfBoundsException.
        click(main.findViewById(new int[]{R.id.tab_0, R.id.tab_1, R.id.tab_2, R.id.tab_3}[index]));
    }

    static View page(FragmentActivity activity, Class<? extends Fragment> cls) {
        // Returns the view of the first fragment that is an instance of the class, subclasses
        // included. The result is null when no fragment matches, or when the match has no view.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    static RecyclerView musicList(View page) {
        return ((UltimateRecyclerView) page.findViewById(R.id.music_list)).mRecyclerView;
    }

    static RecyclerView home(MainActivity main) {
        return musicList(page(main, TabHomeFragment.class));
    }

    /** The index-th row of those holding a view with the id, once there. */
    static View row(final RecyclerView list, final int id, final int index) throws Exception {
        AppTestBase.waitUntil("row " + index, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list, id) > index;
            }
        });
        // The loop has no end test; it depends on the wait above having seen more than index
        // matching rows. n++ compares before counting up, so index 1 returns the second matching
        // child.
        for (int i = 0, n = 0; ; i++) {
            if (list.getChildAt(i).findViewById(id) != null && n++ == index) {
                return list.getChildAt(i);
            }
        }
    }

    /**
     * Counts only children that are laid out, not every adapter item.
     */
    static int rows(RecyclerView list, int id) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            n += list.getChildAt(i).findViewById(id) != null ? 1 : 0;
        }
        return n;
    }

    static void tap(RecyclerView list, int id, int index) throws Exception {
        click(row(list, id, index).findViewById(id));
    }

    static String text(RecyclerView list, int id, int index) throws Exception {
        return text(row(list, id, index), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void waitText(final RecyclerView list, final int id, final int index, final String text) throws Exception {
        AppTestBase.waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // text(list, id, index) waits for the row itself, so each check can wait inside
                // the outer wait.
                return text.equals(text(list, id, index));
            }
        });
    }

    /** Whether the banner handler that the fragment class shares still has work queued. */
    static boolean bannerPolling(Class<? extends Fragment> cls) throws Exception {
        Field handler = cls.getDeclaredField("mHandler");
        handler.setAccessible(true);
        // get(null) reads a static field, so the answer covers every instance of the class.
        return ((Handler) handler.get(null)).hasMessagesOrCallbacks();
    }

    /** The MediaPlayer in the owner's field, null when there is none. */
    static ShadowMediaPlayer player(Object owner, String field) throws Exception {
        // getDeclaredField looks only at the owner's own class, not its superclasses.
        Field player = owner.getClass().getDeclaredField(field);
        player.setAccessible(true);
        return player.get(owner) == null ? null : shadowOf((MediaPlayer) player.get(owner));
    }
}
