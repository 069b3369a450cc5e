package com.milalix.tinyapp.widgets.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.images.ImageHelper;
import com.milalix.tinyapp.models.BannerModel;
import com.milalix.tinyapp.widgets.BannerWidget;

import java.util.ArrayList;

/**
 * Banner pages: one picture per banner, tagged with its link; clicks go to the BannerWidget.
 */
public class BannerPagerAdapter extends PagerAdapter {
    private Context mContext;
    private BannerWidget mBannerWidget;
    private ArrayList<BannerModel> mData = new ArrayList<>();

    public BannerPagerAdapter(Context context, BannerWidget bannerWidget) {
        mContext = context;
        mBannerWidget = bannerWidget;
    }

    /**
     * null clears the banner.
     */
    public void setData(ArrayList<BannerModel> data) {
        // The given list is kept itself, not copied, so later changes to it show at the next
        // notifyDataSetChanged.
        mData = data == null ? new ArrayList<BannerModel>() : data;
    }

    /**
     * BannerWidget advances without wrapping, so with more than one banner the pages run on and
     * repeat the banners in turn.
     */
    @Override
    public int getCount() {
        return mData.size() > 1 ? Integer.MAX_VALUE : mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Rebuilds every page after setData.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Page positions past the list wrap around: with 3 banners, page 7 shows banner 7 % 3 = 1.
        BannerModel model = mData.get(position % mData.size());
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The link travels on the view's tag, where BannerWidget's click handler can read it.
        imageView.setTag(model.getLink());
        imageView.setOnClickListener(mBannerWidget);
        ImageHelper.loadImage(mContext, model.getImgUrl(), R.drawable.banner_default).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are never reused: each is built in instantiateItem and discarded here.
        container.removeView((View) object);
    }
}
