/*
 * Checks how MainActivity handles the back key. A first press only shows a warning toast, and a
 * second press within two seconds finishes the activity and releases the player. With a download
 * running, back asks for confirmation first, and leaving then pauses and drops the task. The back
 * helper advances the main looper clock before each press and resets recorded toasts, so
 * latestToast() reads only the toast that press produced.
 */
package com.milalix.tinyapp;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.MainActivity;
import com.milalix.tinyapp.audio.AudioControllerDelegate;
import com.milalix.tinyapp.download.CustomDaoHelper;
import com.milalix.tinyapp.fragments.TabDownloadFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.milalix.tinyapp.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// MainActivity times the presses by System.currentTimeMillis, which follows Robolectric's clock in
// instrumented classes only
@Config(instrumentedPackages = "com.milalix.tinyapp.activities")
public class ExitTest extends AppTestBase {
    private static void back(MainActivity main, long afterMs) {
        shadowOf(Looper.getMainLooper()).idleFor(afterMs, TimeUnit.MILLISECONDS);
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Idling after the key event runs whatever the press posted, such as the toast or the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void secondBackWithinTwoSecondsExitsAndStopsPlayback() throws Exception {
        MainActivity main = main().get();
        click(row(home(main), R.id.tv_name, 0));
        assertTrue(AudioControllerDelegate.getInstance().isMusicPlaying());

        // Timeline: the press at t=0 warns. The press at t=2500 comes more than 2000 ms later, so
        // it only warns again and starts a new window. The press at t=4000 is 1500 ms after that
        // one and exits.
        back(main, 0);
        assertEquals("再按一次退出程序哦", latestToast());
        back(main, 2500);
        assertEquals("再按一次退出程序哦", latestToast());
        assertFalse(main.isFinishing());
        back(main, 1500);
        assertTrue(main.isFinishing());
        // Exiting stops playback and also clears the delegate's mPlayer field to null.
        assertFalse(AudioControllerDelegate.getInstance().isMusicPlaying());
        assertNull(player(AudioControllerDelegate.getInstance(), "mPlayer"));
    }

    @Test
    public void backWithDownloadRunningAsksFirstAndLeavingPausesIt() throws Exception {
        ActivityController<MainActivity> controller = main();
        MainActivity main = controller.get();
        RecyclerView home = home(main);
        // Row 0 is reached first. The silent proxy then keeps the download at 0%, so it is still
        // running when back is pressed.
        row(home, R.id.bt_download, 0);
        ServerSocket silent = silentProxy();
        tap(home, R.id.bt_download, 0);
        // The id is saved because the task is looked up again after the activity is destroyed.
        final int id = CustomDaoHelper.getImpl().getDownloadingTasks().get(0).getId();
        assertEquals("下载中 0%", text(home, R.id.bt_download, 0));
        View page = page(main, TabDownloadFragment.class);
        tab(main, 2);
        click(page.findViewById(R.id.tg_downloading));
        assertEquals("下载中 0%", text((RecyclerView) page.findViewById(R.id.list_download), R.id.tv_download_state, 0));

        // With a download running, the first press opens a dialog and does not finish the
        // activity.
        back(main, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(main.isFinishing());
        // Driving the lifecycle through destroy lets the activity's teardown act on the download.
        // The task goes away asynchronously, so waitUntil polls getTask(id) until it returns null.
        controller.pause().stop().destroy();
        // the paused download is dropped
        waitUntil("download paused", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CustomDaoHelper.getImpl().getTask(id) == null;
            }
        });
        silent.close();
    }
}
