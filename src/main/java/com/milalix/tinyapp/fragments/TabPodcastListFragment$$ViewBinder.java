/*
 * Binds the podcast list fragment's list, loading indicator and network-error views into its
 * package-visible fields, and nulls them in unbind. Each lookup goes through findRequiredView, so
 * a layout missing one of these ids fails at bind time. Only the list is cast to its specific
 * type.
 */
package com.milalix.tinyapp.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.milalix.taijiaoyinyue.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

/**
 * TabPodcastListFragment view 自动绑定类
 */
public class TabPodcastListFragment$$ViewBinder<T extends TabPodcastListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.music_list, "field 'mMusicRecyclerView'");
    target.mMusicRecyclerView = finder.castView(view, R.id.music_list, "field 'mMusicRecyclerView'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    target.mLoadingView = view;
    view = finder.findRequiredView(source, R.id.ll_neterror, "field 'netErrorView'");
    target.netErrorView = view;
  }

  @Override public void unbind(T target) {
    target.mMusicRecyclerView = null;
    target.mLoadingView = null;
    target.netErrorView = null;
  }
}
