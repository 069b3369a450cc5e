package com.milalix.tinyapp.adpters;

import android.support.v4.view.PagerAdapter;
import android.view.View;

/**
 * Welcome guide pages. SplashActivity keeps its welcome pager hidden and never sets this adapter,
 * so there are no pages.
 */
public class WelcomePagerAdapter extends PagerAdapter {

    /**
     * With zero pages, instantiateItem and destroyItem are never needed.
     */
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
