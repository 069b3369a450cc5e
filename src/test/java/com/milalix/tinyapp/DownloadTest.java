/*
 * Drives the download flow through MainActivity's home list and the downloads tab, and checks the
 * UI against the tasks that CustomDaoHelper.getImpl() reports. The first test follows one finished
 * download from the downloading filter to the downloaded filter, then plays its file. The second
 * covers downloads that cannot finish, either because the media host refuses or because the
 * helper's singleton is dropped mid-download. The third exercises the tab's empty hints, its two
 * filter toggles and the multi-select delete. Each test starts from main().get() and reaches views
 * through the static Steps helpers.
 */
package com.milalix.tinyapp;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.MainActivity;
import com.milalix.tinyapp.audio.AudioControllerDelegate;
import com.milalix.tinyapp.daos.models.DownloadTask;
import com.milalix.tinyapp.download.CustomDaoHelper;
import com.milalix.tinyapp.fragments.TabDownloadFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;

import static com.milalix.tinyapp.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DownloadTest extends AppTestBase {
    @Test
    public void downloadFromHomeRowGoesFromDownloadingToDownloaded() throws Exception {
        MainActivity main = main().get();
        RecyclerView home = home(main);
        String name = text(home, R.id.tv_name, 0);
        View page = page(main, TabDownloadFragment.class);
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.list_download);
        // The downloads page is opened and set to the downloading filter before returning home, so
        // the list already shows running tasks when the download starts.
        tab(main, 2);
        click(page.findViewById(R.id.tg_downloading));
        tab(main, 0);

        // FileDownloader calls back on the main looper: until it runs, the task is downloading
        row(home, R.id.bt_download, 0).findViewById(R.id.bt_download).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.ll_empty_container).getVisibility());
        // Waits until the home row's button shows the downloaded label; once the task finishes it
        // leaves the downloading filter, so the list count falls from 1 to 0.
        waitText(home, R.id.bt_download, 0, "已下载");
        assertEquals(0, list.getAdapter().getItemCount());

        click(page.findViewById(R.id.tg_downloaded));
        assertEquals(name, text(list, R.id.tv_download_name, 0));
        assertEquals("已下载", text(list, R.id.tv_download_state, 0));
        // Only one download has run, so the first downloaded task's path is the file just written.
        String path = CustomDaoHelper.getImpl().getDownloadedTasks().get(0).getPath();
        // A non-zero length shows that content was saved, not just that an empty file was created.
        assertTrue(new File(path).length() > 0);
        // a tap on the downloaded row plays its file
        click(row(list, R.id.tv_download_name, 0));
        // mPlayer is read from the delegate by reflection; its data source must be the local path
        // wrapped as a DataSource, so playback used the downloaded file.
        assertEquals(DataSource.toDataSource(path), player(AudioControllerDelegate.getInstance(), "mPlayer").getDataSource());
    }

    @Test
    public void downloadsThatCannotFinishAreDropped() throws Exception {
        RecyclerView home = home(main().get());
        // The returned row is discarded; this call only reaches row 1 ahead of the later tap on
        // it.
        row(home, R.id.bt_download, 1);
        // the media host refuses: the task goes, the row offers the download again
        silentProxy().close();
        tap(home, R.id.bt_download, 0);
        // The label going back to the plain download label, with no downloading task left, shows
        // that the refused task was removed rather than kept.
        waitText(home, R.id.bt_download, 0, "下载");
        assertFalse(CustomDaoHelper.getImpl().hasDownloadingTask());

        // the process dies during a download: the next process runs none, and keeps no such task
        ServerSocket silent = silentProxy();
        tap(home, R.id.bt_download, 1);
        assertTrue(CustomDaoHelper.getImpl().hasDownloadingTask());
        // Clearing the private static instance by reflection makes the next getImpl() build a new
        // helper, which is how this test models a fresh process.
        Field instance = CustomDaoHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertFalse(CustomDaoHelper.getImpl().hasDownloadingTask());
        silent.close();
    }

    @Test
    public void downloadsTabTogglesAndDeletesSelectedTasks() throws Exception {
        MainActivity main = main().get();
        View page = page(main, TabDownloadFragment.class);
        View empty = page.findViewById(R.id.ll_empty_container);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.list_download);
        tab(main, 2);
        // With nothing downloaded, the tab shows the empty view with the hint for the downloaded
        // filter.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("当前没有已下载的节目\n下载后的节目会显示在这里", text(page, R.id.tv_empty_hint));

        tab(main, 0);
        tap(home(main), R.id.bt_download, 0);
        tap(home(main), R.id.bt_download, 1);
        // Both downloads finish asynchronously, so the test polls the helper until it reports 2
        // downloaded tasks, which covers both at once.
        waitUntil("downloads done", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CustomDaoHelper.getImpl().getDownloadedTasks().size() == 2;
            }
        });
        tab(main, 2);
        assertEquals(2, rows(list, R.id.tv_download_name));
        // Both tasks have finished, so the downloading filter is empty and shows its own hint;
        // going back to the downloaded filter hides the empty view again.
        click(page.findViewById(R.id.tg_downloading));
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("没有正在下载的节目", text(page, R.id.tv_empty_hint));
        click(page.findViewById(R.id.tg_downloaded));
        assertEquals(View.GONE, empty.getVisibility());

        // task_delete enters select mode, which shows a checkbox on the rows.
        click(page.findViewById(R.id.task_delete));
        assertEquals(View.VISIBLE, row(list, R.id.tv_download_name, 0).findViewById(R.id.cb_download_select).getVisibility());
        List<DownloadTask> tasks = CustomDaoHelper.getImpl().getDownloadedTasks();
        // Rows may not follow the helper's order, so the task to delete is found by name. If the
        // first task's name matches row 0 it is index 0; otherwise, with only two tasks, it is
        // index 1.
        DownloadTask gone = tasks.get(tasks.get(0).getName().equals(text(list, R.id.tv_download_name, 0)) ? 0 : 1);
        // In select mode the tap selects row 0. bt_delete then asks for confirmation, and the
        // latest dialog's positive button confirms it.
        click(row(list, R.id.tv_download_name, 0));
        click(page.findViewById(R.id.bt_delete));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Deletion removes both the file on disk and the task record. One row remains, and the
        // hidden bottom bar shows that select mode has ended.
        assertFalse(new File(gone.getPath()).exists());
        assertNull(CustomDaoHelper.getImpl().getTask(gone.getId()));
        assertEquals(1, rows(list, R.id.tv_download_name));
        assertEquals(View.GONE, page.findViewById(R.id.ll_delete_bottom).getVisibility());
    }
}
