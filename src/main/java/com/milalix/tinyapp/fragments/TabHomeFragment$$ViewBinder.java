/*
 * Wires the home tab fragment's views and click handlers. bind looks up six views in the inflated
 * layout and stores them in the target's fields. It then attaches four debounced click listeners
 * that forward to the fragment's handler methods. unbind clears the six view fields, but the
 * listeners stay set on their views.
 */
package com.milalix.tinyapp.fragments;

import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milalix.taijiaoyinyue.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class TabHomeFragment$$ViewBinder<T extends TabHomeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted description if the id is absent from the
   * layout, so every bound id must exist in the view passed as source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_modules, "field 'mModuleGridView'");
    // castView converts the plain View to the field's declared type. The loading, error and
    // divider fields are plain View, so they skip this step.
    target.mModuleGridView = finder.castView(view, R.id.gv_modules, "field 'mModuleGridView'");
    view = finder.findRequiredView(source, R.id.music_list, "field 'mMusicRecyclerView'");
    target.mMusicRecyclerView = finder.castView(view, R.id.music_list, "field 'mMusicRecyclerView'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    target.mLoadingView = view;
    view = finder.findRequiredView(source, R.id.title_type_scroller, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.title_type_scroller, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.ll_neterror, "field 'netErrorView'");
    target.netErrorView = view;
    view = finder.findRequiredView(source, R.id.divider_home, "field 'dividerLine'");
    target.dividerLine = view;
    view = finder.findRequiredView(source, R.id.iv_type_more, "method 'onMoreTypeClick'");
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick. Only
    // onMoreTypeClick receives the clicked view; the other three handlers take no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMoreTypeClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.music_search, "method 'gotoMusicSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.gotoMusicSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.bt_retry, "method 'onRetryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRetryClick();
      }
    });
    view = finder.findRequiredView(source, R.id.bt_view_downloaded, "method 'onGotoDownloadTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGotoDownloadTab();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mModuleGridView = null;
    target.mMusicRecyclerView = null;
    target.mLoadingView = null;
    target.mScrollView = null;
    target.netErrorView = null;
    target.dividerLine = null;
  }
}
