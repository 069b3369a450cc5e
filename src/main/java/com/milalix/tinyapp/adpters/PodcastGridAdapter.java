/*
 * Fills an UltimateRecyclerView grid with podcast packages: each cell shows the package name and a
 * picture fetched from a server address built from the package id. The library asks getViewHolder
 * for header and load-more rows and onCreateViewHolder for cells. So onBindViewHolder binds only
 * CellHolder instances, and it shifts positions by one when a header view is set. A tap reads the
 * bound module from the cell's tag and starts PodcastListActivity with the module's id and name.
 */
package com.milalix.tinyapp.adpters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.PodcastListActivity;
import com.milalix.tinyapp.fragments.TabPodcastListFragment;
import com.milalix.tinyapp.images.ImageHelper;
import com.milalix.tinyapp.models.ResourceModule;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Podcast package cells (picture and name); a tap opens the package's list.
 */
public class PodcastGridAdapter extends UltimateViewAdapter<UltimateRecyclerviewViewHolder> {
    private Context mContext;
    /**
     * Starts empty, so the item count is 0 before setData is called.
     */
    private List<ResourceModule> mData = new ArrayList<>();

    public PodcastGridAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<ResourceModule> data) {
        // Replaces the list reference without notifying the view.
        mData = data;
    }

    @Override
    public UltimateRecyclerviewViewHolder getViewHolder(View view) {
        // header and load-more views
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        return new CellHolder(LayoutInflater.from(mContext).inflate(R.layout.item_podcast_grid, parent, false));
    }

    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Returns -1 for every position, so the grid has no sticky section headers.
        return -1;
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder viewHolder, int position) {
        // Header and load-more rows are plain holders and have nothing to bind.
        if (!(viewHolder instanceof CellHolder))
            return;
        // With a banner header, adapter position 3 reads mData index 2; without a header the
        // position and the index are equal.
        CellHolder holder = (CellHolder) viewHolder;
        // the banner header, when set, takes position 0
        ResourceModule module = mData.get(customHeaderView != null ? position - 1 : position);
        holder.mNameView.setText(module.getModuleName());
        // The picture address is built from the module id, not taken from a field of the module.
        ImageHelper.loadImage(mContext, "http://www.app-server.example/rest/android/course/getTRPICByModuleId?moduleId=" + module.getId(),
                R.drawable.photo_default).fit().centerCrop().into(holder.mPicView);
        // The shared click listener reads the module back from this tag. The tag is set on each
        // bind, so a recycled cell points at the module it currently shows.
        holder.itemView.setTag(module);
        holder.itemView.setOnClickListener(mClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Returns a holder on an empty View, and onBindHeaderViewHolder leaves it untouched.
        return new UltimateRecyclerviewViewHolder(new View(mContext));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ResourceModule module = (ResourceModule) v.getTag();
            Intent intent = new Intent(mContext, PodcastListActivity.class);
            // The list screen receives the package id and its name as extras.
            intent.putExtra(TabPodcastListFragment.PODCAST_MODULE_ID, module.getId());
            intent.putExtra(PodcastListActivity.DATA_MODULE_NAME, module.getModuleName());
            mContext.startActivity(intent);
        }
    };

    static class CellHolder extends UltimateRecyclerviewViewHolder {
        ImageView mPicView;
        TextView mNameView;

        CellHolder(View view) {
            super(view);
            mPicView = (ImageView) view.findViewById(R.id.iv_pic);
            mNameView = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
