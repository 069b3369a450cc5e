/*
 * Butter Knife binder that fills the BannerWidget fields from its inflated layout and clears them
 * again. bind looks up each id as a required view, so a missing id fails with the quoted field
 * name, then casts it to the field type. unbind sets the same five fields back to null.
 */
package com.milalix.tinyapp.widgets;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milalix.taijiaoyinyue.R;

// Generated code from Butter Knife. Do not modify!
public class BannerWidget$$ViewBinder<T extends com.milalix.tinyapp.widgets.BannerWidget> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_ads, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.vp_ads, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.ll_points, "field 'pointsLayout'");
    target.pointsLayout = finder.castView(view, R.id.ll_points, "field 'pointsLayout'");
    view = finder.findRequiredView(source, R.id.iv_open_close, "field 'ivOpenClose' and method 'onIvCloseClick'");
    target.ivOpenClose = finder.castView(view, R.id.iv_open_close, "field 'ivOpenClose'");
    // Clicks on the open/close icon go through a debouncing listener to onIvCloseClick, so rapid
    // repeat taps are dropped.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onIvCloseClick();
        }
      });
    // These two fields are typed as plain View, so they are assigned without a cast.
    view = finder.findRequiredView(source, R.id.ll_core_pager, "field 'pagerContentView'");
    target.pagerContentView = view;
    view = finder.findRequiredView(source, R.id.ll_open_close, "field 'openCloseContainer'");
    target.openCloseContainer = view;
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.pointsLayout = null;
    target.ivOpenClose = null;
    target.pagerContentView = null;
    target.openCloseContainer = null;
  }
}
