/*
 * Banner carousel: a ViewPager fed by BannerPagerAdapter, a row of indicator dots and a button
 * that folds the pager away. setBannerData hands the list to the adapter, records its size in
 * dataCount and rebuilds the dots. After that, page changes only recolour the existing dots.
 * Clicking a view whose tag is an http URL opens WebViewActivity. run advances one page, so the
 * widget can be posted as a Runnable for auto-scrolling.
 */
package com.milalix.tinyapp.widgets;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.WebViewActivity;
import com.milalix.tinyapp.models.BannerModel;
import com.milalix.tinyapp.utils.AppLog;
import com.milalix.tinyapp.utils.Tools;
import com.milalix.tinyapp.widgets.adapter.BannerPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Description: banner 控件
 */
public class BannerWidget extends FrameLayout implements View.OnClickListener, Runnable {
    @Bind(R.id.vp_ads)
    ViewPager viewPager;
    @Bind(R.id.ll_points)
    LinearLayout pointsLayout;
    @Bind(R.id.iv_open_close)
    ImageView ivOpenClose;
    @Bind(R.id.ll_core_pager)
    View pagerContentView;
    @Bind(R.id.ll_open_close)
    View openCloseContainer;

    private BannerPagerAdapter adapter;
    /**
     * Number of banners last set. Dots and auto-scroll happen only when it is above 1.
     */
    private int dataCount;
    /**
     * Read only in init, where it is still false, so the open/close container starts GONE.
     */
    private boolean showOpenClose;
    View coreView;

    public BannerWidget(Context context) {
        super(context);
        init(context);
    }

    public BannerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Order matters: dataCount must be updated before initPoints, which tests it, and the dots are
     * rebuilt before the adapter refreshes. A null list counts as zero banners.
     */
    public void setBannerData(ArrayList<BannerModel> adModels) {
        adapter.setData(adModels);
        dataCount = (adModels == null ? 0 : adModels.size());
        initPoints(dataCount);
        adapter.notifyDataSetChanged();
        AppLog.error("mmmmmmmmmmmmmmmm----> dataCount", dataCount + "");
    }

    /**
     * Rebuilds the dot row. Whether dots show depends on the field dataCount, while the loop uses
     * count. With more than one banner it adds count dots of 10dp with 5dp margins and highlights
     * the current item modulo count; for example, item 7 with 3 banners highlights dot 1.
     */
    private void initPoints(int count) {
        pointsLayout.removeAllViews();
        if (dataCount > 1) {
            int select = count == 0 ? 0 : viewPager.getCurrentItem() % count;//当前页
            int radis = Tools.getPixelByDip(getContext(), 10);//球尺寸
            int margin = Tools.getPixelByDip(getContext(), 5);//球Margin
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(radis, radis);
            params.setMargins(margin, margin, margin, margin);
            //创建一定数量的球
            for (int i = 0; i < count; i++) {
                View v = new View(getContext());
                v.setBackgroundResource(select == i ? R.drawable.banner_point_focus : R.drawable.banner_point_normal);
                pointsLayout.addView(v, params);
            }
            pointsLayout.setVisibility(View.VISIBLE);
        } else {
            pointsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Recolours the dots in place after a page change and expects initPoints to have created at
     * least dataCount children. The highlighted dot is chosen by the same modulo rule as in
     * initPoints.
     */
    private void updatePoints() {
        if (dataCount > 1) {
            int i = pointsLayout.getChildCount();
            int select = i == 0 ? 0 : viewPager.getCurrentItem() % dataCount;
            for (int index = 0; index < dataCount; index++) {
                View v = pointsLayout.getChildAt(index);
                v.setBackgroundResource(select == index ? R.drawable.banner_point_focus : R.drawable.banner_point_normal);
            }
        }
    }

    /**
     * Inflates into this frame with attach set to true and binds fields before anything uses them.
     * The adapter receives this widget. initPoints(4) runs while dataCount is still 0, so the dot
     * row starts GONE.
     */
    private void init(Context context) {
        coreView = LayoutInflater.from(context).inflate(R.layout.widget_adbanner, this, true);
        ButterKnife.bind(this, coreView);
        adapter = new BannerPagerAdapter(getContext(), BannerWidget.this);
        viewPager.setAdapter(adapter);
        pointsLayout.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        initPoints(4);
        // Only onPageSelected acts, to move the highlighted dot.
        viewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        updatePoints();
                    }
                });
        openCloseContainer.setVisibility(showOpenClose ? VISIBLE : GONE);
    }

    /**
     * Toggles the pager: GONE becomes VISIBLE with the up icon, and any other state becomes GONE
     * with the down icon.
     */
    private void openCloseAd() {
        if (pagerContentView.getVisibility() == View.GONE) {
            pagerContentView.setVisibility(View.VISIBLE);
            ivOpenClose.setImageResource(R.drawable.icon_up_grey);
        } else {
            pagerContentView.setVisibility(View.GONE);
            ivOpenClose.setImageResource(R.drawable.icon_down_grey);
        }
    }

    @OnClick(R.id.iv_open_close)
    void onIvCloseClick() {
        openCloseAd();
    }

    /**
     * Tags that are not strings, or do not start with http, are ignored. Otherwise the URL goes to
     * WebViewActivity under the extra key url, and a homeBannerClick event is sent through
     * MobclickAgent.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof String) {
            String url = (String) v.getTag();
            if (url.startsWith("http")) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", url);
                getContext().startActivity(intent);
                MobclickAgent.onEvent(getContext(), "homeBannerClick");
            }
        }
    }

    /**
     * Moves to the next item with animation, but only when there is more than one banner and the
     * pager is on screen. Whether it wraps around depends on the adapter's item count.
     */
    @Override
    public void run() {
        if (dataCount > 1 && viewPager != null && viewPager.isShown()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }
}
