/*
 * Shows download tasks in a RecyclerView and keeps the delete-mode state. Each row shows the
 * task's name and either a done label or its progress percent. In delete mode a tap toggles the
 * task's id in mSelectedIds, and getSelectedItems maps those ids back to tasks in the current
 * data. Outside delete mode a tap on a finished task plays it: a video plays alone in
 * VideoPlayActivity, and an audio plays inside a queue of all finished audio rows.
 */
package com.milalix.tinyapp.adpters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.VideoPlayActivity;
import com.milalix.tinyapp.audio.AudioControllerDelegate;
import com.milalix.tinyapp.daos.models.DownloadTask;
import com.milalix.tinyapp.models.inner.ResourceModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of download tasks. In delete mode each row shows a check box and a tap selects it;
 * otherwise tapping a downloaded row plays it.
 */
public class DownloadItemAdapter extends RecyclerView.Adapter<DownloadItemAdapter.ViewHolder> {
    private Context mContext;
    private List<DownloadTask> mData = new ArrayList<>();
    private boolean isDeleteMode;
    // Selected resource ids: the list is reloaded on every task change, so tasks are new objects.
    private Set<Integer> mSelectedIds = new HashSet<>();

    public DownloadItemAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<DownloadTask> data) {
        // Keeps the given list itself rather than a copy, and null becomes an empty list. No
        // notify call is made here.
        mData = data == null ? new ArrayList<DownloadTask>() : data;
    }

    public void setDeleteMode(boolean deleteMode) {
        isDeleteMode = deleteMode;
        // Leaving delete mode drops the selection, so entering it again starts with nothing
        // checked.
        if (!deleteMode) {
            mSelectedIds.clear();
        }
    }

    public List<DownloadTask> getSelectedItems() {
        List<DownloadTask> selected = new ArrayList<>();
        // Walks mData, so the result follows list order and leaves out any id that has no task in
        // the current data.
        for (DownloadTask task : mData) {
            if (mSelectedIds.contains(task.getId())) {
                selected.add(task);
            }
        }
        return selected;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_download, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final DownloadTask task = mData.get(position);
        holder.mName.setText(task.getName());
        holder.mState.setText(task.isDownloaded() ? "已下载" : "下载中 " + task.getProgress() + "%");
        holder.mCheckBox.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
        // Set on every bind because holders are recycled and would otherwise keep another row's
        // check state.
        holder.mCheckBox.setChecked(mSelectedIds.contains(task.getId()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDeleteMode) {
                    // remove returns false when the id was absent, so the same tap adds it; this
                    // toggles the selection with one lookup.
                    if (!mSelectedIds.remove(task.getId())) {
                        mSelectedIds.add(task.getId());
                    }
                    holder.mCheckBox.setChecked(mSelectedIds.contains(task.getId()));
                } else if (task.isDownloaded()) {
                    play(task);
                }
            }
        });
    }

    /**
     * Audio plays within the downloaded audio rows; a video opens the player with it first.
     */
    private void play(DownloadTask task) {
        if ("mp4".equals(task.getType())) {
            ArrayList<ResourceModel> videos = new ArrayList<>();
            videos.add(task.toResource());
            Intent intent = new Intent(mContext, VideoPlayActivity.class);
            intent.putExtra(VideoPlayActivity.DATA_VIDEO_LIST, videos);
            mContext.startActivity(intent);
        } else {
            List<ResourceModel> audios = new ArrayList<>();
            // The tapped task's position among the collected audios. For example, with rows [audio
            // A done, video B, audio C done, audio D at 40%], tapping C gives the queue [A, C] and
            // index 1.
            int index = 0;
            for (DownloadTask item : mData) {
                if (item.isDownloaded() && !"mp4".equals(item.getType())) {
                    if (item.getId() == task.getId()) {
                        index = audios.size();
                    }
                    audios.add(item.toResource());
                }
            }
            AudioControllerDelegate.getInstance().play(audios, index);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName;
        TextView mState;
        CheckBox mCheckBox;

        ViewHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.tv_download_name);
            mState = (TextView) itemView.findViewById(R.id.tv_download_state);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.cb_download_select);
        }
    }
}
