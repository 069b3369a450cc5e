/*
 * Binds downloadable media resources into an UltimateRecyclerView. Each row shows a picture and a
 * name, sets its favourite toggle from AppContext, and labels its download button from the task
 * that CustomDaoHelper holds for the resource id. onBindViewHolder stores the row's index into
 * mData, already corrected for a header, as the tag of the row and of both buttons. One listener
 * uses that tag and the clicked view's id to toggle the favourite, start a download and redraw, or
 * play the item. An audio item is queued together with the other audio rows in
 * AudioControllerDelegate; a video opens alone in VideoPlayActivity.
 */
package com.milalix.tinyapp.adpters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.VideoPlayActivity;
import com.milalix.tinyapp.audio.AudioControllerDelegate;
import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.daos.models.DownloadTask;
import com.milalix.tinyapp.download.CustomDaoHelper;
import com.milalix.tinyapp.images.ImageHelper;
import com.milalix.tinyapp.models.inner.ResourceModel;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Resource rows: picture, name, favourite toggle and download state. A row click plays the
 * resource (audio in the player, video in VideoPlayActivity). No sticky section headers.
 */
public class ResourceItemAdapter extends UltimateViewAdapter<UltimateRecyclerviewViewHolder> {
    private Context mContext;
    /**
     * Starts empty, so the count is 0 before setData is called.
     */
    private List<ResourceModel> mData = new ArrayList<>();

    public ResourceItemAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<ResourceModel> data) {
        // Only swaps the list reference; nothing is redrawn from here.
        mData = data;
    }

    @Override
    public UltimateRecyclerviewViewHolder getViewHolder(View view) {
        // header and load-more views
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_resource, parent, false));
    }

    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    @Override
    public long generateHeaderId(int position) {
        return -1;
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder viewHolder, int position) {
        // Header and load-more rows have no item to bind.
        if (!(viewHolder instanceof ItemHolder))
            return;
        ItemHolder holder = (ItemHolder) viewHolder;
        // the list header, when set, takes position 0
        int index = customHeaderView != null ? position - 1 : position;
        ResourceModel model = mData.get(index);
        holder.mNameView.setText(model.getName());
        ImageHelper.loadImage(mContext, model.getPicUrl(), R.drawable.photo_default).fit().centerCrop().into(holder.mPicView);
        // The favourite state is looked up by resource id on each bind, so a change made elsewhere
        // shows once the row is bound again.
        holder.mFavButton.setChecked(AppContext.getInstance().isResourceFav(model));

        // No task means the resource has not been downloaded. A task is either finished or in
        // progress, and an in-progress label shows its percent, e.g. "下载中 40%" for a task at 40.
        DownloadTask task = CustomDaoHelper.getImpl().getTask(model.getId());
        if (task == null) {
            holder.mDownloadButton.setText("下载");
        } else if (task.isDownloaded()) {
            holder.mDownloadButton.setText("已下载");
        } else {
            holder.mDownloadButton.setText("下载中 " + task.getProgress() + "%");
        }
        // Only a resource without a task can be tapped, so the same resource cannot be queued
        // twice from this row.
        holder.mDownloadButton.setEnabled(task == null);

        // The tag holds the mData index, not the adapter position, so the listener needs no header
        // correction.
        holder.itemView.setTag(index);
        holder.mFavButton.setTag(index);
        holder.mDownloadButton.setTag(index);
        holder.itemView.setOnClickListener(mClickListener);
        holder.mFavButton.setOnClickListener(mClickListener);
        holder.mDownloadButton.setOnClickListener(mClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new UltimateRecyclerviewViewHolder(new View(mContext));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            ResourceModel model = mData.get(index);
            // Both buttons share this listener with the row, so the view id picks the action; any
            // other view is the row itself.
            if (v.getId() == R.id.tg_fav) {
                // Flips the state stored in AppContext, which saves the favourite list and posts
                // FavListChanged.
                AppContext.getInstance().setResourceFav(model, !AppContext.getInstance().isResourceFav(model));
            } else if (v.getId() == R.id.bt_download) {
                CustomDaoHelper.getImpl().startDownload(model);
                // Binds every row again, so this button shows the new task's state and becomes
                // disabled.
                notifyDataSetChanged();
            } else if (isAudio(model)) {
                // The queue holds only the audio rows, in list order, and indexOf finds the tapped
                // item in it. With rows [audio A, video V, audio B], tapping B plays [A, B]
                // starting from index 1.
                List<ResourceModel> audios = new ArrayList<>();
                for (ResourceModel item : mData) {
                    if (isAudio(item))
                        audios.add(item);
                }
                AudioControllerDelegate.getInstance().play(audios, audios.indexOf(model));
            } else {
                // VideoPlayActivity always starts with the first item of its list
                ArrayList<ResourceModel> videos = new ArrayList<>();
                videos.add(model);
                Intent intent = new Intent(mContext, VideoPlayActivity.class);
                intent.putExtra(VideoPlayActivity.DATA_VIDEO_LIST, videos);
                mContext.startActivity(intent);
            }
        }
    };

    /**
     * An empty type means "mp3".
     */
    private static boolean isAudio(ResourceModel model) {
        // Used both to choose the click action and to filter the audio queue.
        return TextUtils.isEmpty(model.getType()) || "mp3".equals(model.getType());
    }

    static class ItemHolder extends UltimateRecyclerviewViewHolder {
        ImageView mPicView;
        TextView mNameView;
        ToggleButton mFavButton;
        Button mDownloadButton;

        ItemHolder(View view) {
            super(view);
            mPicView = (ImageView) view.findViewById(R.id.iv_pic);
            mNameView = (TextView) view.findViewById(R.id.tv_name);
            mFavButton = (ToggleButton) view.findViewById(R.id.tg_fav);
            mDownloadButton = (Button) view.findViewById(R.id.bt_download);
        }
    }
}
