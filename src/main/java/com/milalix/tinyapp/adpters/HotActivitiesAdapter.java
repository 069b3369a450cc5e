/*
 * Shows each hot activity as a picture in a RecyclerView. onBindViewHolder stores the activity's
 * link as the row view's tag. One listener, shared by every row, reads that tag back and opens the
 * link in WebViewActivity.
 */
package com.milalix.tinyapp.adpters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.WebViewActivity;
import com.milalix.tinyapp.images.ImageHelper;
import com.milalix.tinyapp.models.HotActivityInfo;

import java.util.List;

/**
 * One picture per hot activity; a tap opens the activity's link in WebViewActivity.
 */
public class HotActivitiesAdapter extends RecyclerView.Adapter<HotActivitiesAdapter.ViewHolder> {

    private Context mContext;
    private List<HotActivityInfo> mData;

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tag that is not a String, such as a null link, makes the tap do nothing.
            if (v.getTag() instanceof String) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", (String) v.getTag());
                mContext.startActivity(intent);
            }
        }
    };

    public HotActivitiesAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null clears the list.
     */
    public void setData(List<HotActivityInfo> data) {
        // Keeps the caller's list as it is; no change notification is sent from here.
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hot_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HotActivityInfo info = mData.get(position);
        ImageHelper.loadImage(mContext, info.getPhoneSrc(), R.drawable.banner_default).into(holder.picture);
        // The tag is set on every bind, so a recycled row carries the link of the item it now
        // shows.
        holder.itemView.setTag(info.getActivityLink());
    }

    @Override
    public int getItemCount() {
        // There are zero rows until setData gives a list.
        return mData == null ? 0 : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView picture;

        ViewHolder(View view) {
            super(view);
            picture = (ImageView) view.findViewById(R.id.iv_picture);
            // The listener is attached once per holder; the item comes from the view's tag, not
            // from the holder.
            view.setOnClickListener(mItemClickListener);
        }
    }
}
