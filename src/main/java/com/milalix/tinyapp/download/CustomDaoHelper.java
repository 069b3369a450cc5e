/*
 * Keeps one download record per resource id in a SQLite table and fetches its file through
 * FileDownloader. startDownload inserts a row with downloaded 0 and starts a download tagged with
 * that id. The listener then writes progress, marks the row done on completion, and deletes the
 * row and its files on pause or error. mRunning links each id to its live download, and callbacks
 * act only for the download still stored there. All reads go through query, which maps columns by
 * position.
 */
package com.milalix.tinyapp.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.daos.models.DownloadTask;
import com.milalix.tinyapp.events.TaskListChanged;
import com.milalix.tinyapp.models.inner.ResourceModel;
import com.milalix.tinyapp.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Download tasks: records kept in SQLite, files fetched by FileDownloader into
 * <app files>/downloads/<id>.<type>. TaskListChanged is posted on every change.
 */
public class CustomDaoHelper {
    private static final String TAG = "CustomDaoHelper";
    private static final String TABLE = "tasks";
    private static CustomDaoHelper instance;

    private Context mContext;
    private SQLiteOpenHelper mDbHelper;
    // Running downloads by resource id; callbacks of tasks no longer here are ignored.
    private Map<Integer, BaseDownloadTask> mRunning = new HashMap<>();

    /**
     * Builds the helper on first use; construction opens the database and clears unfinished tasks,
     * so that first call does disk work on the calling thread.
     */
    public static CustomDaoHelper getImpl() {
        if (instance == null) {
            instance = new CustomDaoHelper();
        }
        return instance;
    }

    private CustomDaoHelper() {
        mContext = AppContext.getInstance().getAppContext();
        mDbHelper = new SQLiteOpenHelper(mContext, "downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // query reads columns by index in this order (id 0 through progress 7), so a
                // change here must be mirrored there.
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, name TEXT, type TEXT, url TEXT,"
                        + " picUrl TEXT, path TEXT, downloaded INTEGER, progress INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Nothing downloads the tasks an earlier process left unfinished: they are dropped, as
        // leaving the app drops them (no event: nothing has shown them yet).
        for (DownloadTask task : getDownloadingTasks()) {
            // Removes FileDownloader's partial temp file for each unfinished row; the rows
            // themselves are deleted next, once their paths have been read.
            new File(FileDownloadUtils.getTempPath(task.getPath())).delete();
        }
        mDbHelper.getWritableDatabase().delete(TABLE, "downloaded = ?", new String[]{"0"});
    }

    /**
     * Starts downloading the resource; an existing task is returned as it is.
     */
    public DownloadTask startDownload(ResourceModel model) {
        // Keyed by resource id, so a repeat call for the same resource neither inserts again nor
        // starts a second download.
        DownloadTask task = getTask(model.getId());
        if (task != null) {
            return task;
        }
        // getExternalFilesDir gives null when shared storage is unavailable; internal app storage
        // is used then.
        File dir = mContext.getExternalFilesDir(null);
        if (dir == null) {
            dir = mContext.getFilesDir();
        }
        dir = new File(dir, "downloads");
        dir.mkdirs();
        // Example: id 42 with an empty type gives downloads/42.mp3, and type mp4 gives 42.mp4; the
        // row still stores the model's own, possibly empty, type.
        String type = TextUtils.isEmpty(model.getType()) ? "mp3" : model.getType();
        String path = new File(dir, model.getId() + "." + type).getAbsolutePath();

        ContentValues values = new ContentValues();
        values.put("id", model.getId());
        values.put("name", model.getName());
        values.put("type", model.getType());
        values.put("url", model.getUrl());
        values.put("picUrl", model.getPicUrl());
        values.put("path", path);
        values.put("downloaded", 0);
        values.put("progress", 0);
        // The row exists before the download starts, so the first progress callback has a row to
        // update.
        mDbHelper.getWritableDatabase().insert(TABLE, null, values);

        // The tag carries the resource id, which callbacks read back to find both the row and the
        // mRunning entry.
        BaseDownloadTask download = FileDownloader.getImpl().create(model.getUrl()).setPath(path)
                .setTag(model.getId()).setListener(mListener);
        mRunning.put(model.getId(), download);
        download.start();
        EventBus.getDefault().post(new TaskListChanged());
        return getTask(model.getId());
    }

    public DownloadTask getTask(int resourceId) {
        List<DownloadTask> tasks = query("id = ?", String.valueOf(resourceId));
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    /**
     * Paused and failed downloads are deleted by the listener, so rows with downloaded 0 are those
     * still in progress.
     */
    public List<DownloadTask> getDownloadingTasks() {
        return query("downloaded = ?", "0");
    }

    public List<DownloadTask> getDownloadedTasks() {
        return query("downloaded = ?", "1");
    }

    public boolean hasDownloadingTask() {
        return !getDownloadingTasks().isEmpty();
    }

    /**
     * Stops the download if it runs, then deletes the record and the file.
     */
    public void deleteTask(DownloadTask task) {
        // Taking the entry out first makes isRunning false for this download, so the paused
        // callback that pause triggers is ignored and removal happens once, below.
        BaseDownloadTask download = mRunning.remove(task.getId());
        if (download != null) {
            download.pause();
        }
        remove(task.getId());
    }

    /**
     * The local file once downloaded, else the resource's URL.
     */
    public String adjustfiedVideoUrl(ResourceModel model) {
        DownloadTask task = getTask(model.getId());
        // A download still in progress yields the remote URL, since its path holds no finished
        // file yet.
        return task != null && task.isDownloaded() ? task.getPath() : model.getUrl();
    }

    private List<DownloadTask> query(String selection, String arg) {
        List<DownloadTask> tasks = new ArrayList<>();
        Cursor cursor = mDbHelper.getReadableDatabase().query(TABLE, null, selection, new String[]{arg},
                null, null, null);
        while (cursor.moveToNext()) {
            // The query asks for all columns, so they are read by index in table creation order;
            // downloaded is stored as 1 or 0.
            tasks.add(new DownloadTask(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6) == 1,
                    cursor.getInt(7)));
        }
        cursor.close();
        return tasks;
    }

    private void update(int id, boolean downloaded, int progress) {
        ContentValues values = new ContentValues();
        values.put("downloaded", downloaded ? 1 : 0);
        values.put("progress", progress);
        mDbHelper.getWritableDatabase().update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
        // Posted on each update, including each progress step, so subscribers see progress changes
        // too.
        EventBus.getDefault().post(new TaskListChanged());
    }

    private void remove(int id) {
        DownloadTask task = getTask(id);
        if (task != null) {
            mDbHelper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
            // Deletes both the finished file and FileDownloader's temp file, since either may
            // exist depending on how far the download got.
            new File(task.getPath()).delete();
            new File(FileDownloadUtils.getTempPath(task.getPath())).delete();
        }
        EventBus.getDefault().post(new TaskListChanged());
    }

    private boolean isRunning(BaseDownloadTask download) {
        // Compares identity, not equality: once a task is deleted and its id started again,
        // callbacks of the old download no longer match. The Integer tag finds the map entry by
        // equals.
        return mRunning.get(download.getTag()) == download;
    }

    // FileDownloader calls back on the main thread.
    private FileDownloadListener mListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask download, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask download, int soFarBytes, int totalBytes) {
            if (isRunning(download) && totalBytes > 0) {
                // Multiplies as long so large byte counts cannot overflow: 1,500,000 of 3,000,000
                // bytes gives 50. A total of 0 or below skips the update.
                update((Integer) download.getTag(), false, (int) (soFarBytes * 100L / totalBytes));
            }
        }

        @Override
        protected void completed(BaseDownloadTask download) {
            if (isRunning(download)) {
                // Removed before the update so any later callback of this download is ignored.
                mRunning.remove(download.getTag());
                update((Integer) download.getTag(), true, 100);
            }
        }

        @Override
        protected void paused(BaseDownloadTask download, int soFarBytes, int totalBytes) {
            // Paused downloads are not resumed (leaving the app pauses all): the task is dropped.
            if (isRunning(download)) {
                mRunning.remove(download.getTag());
                remove((Integer) download.getTag());
            }
        }

        @Override
        protected void error(BaseDownloadTask download, Throwable e) {
            AppLog.error(TAG, "download failed: " + e);
            if (isRunning(download)) {
                mRunning.remove(download.getTag());
                remove((Integer) download.getTag());
            }
        }

        @Override
        protected void warn(BaseDownloadTask download) {
        }
    };
}
