/*
 * Binds the favourites fragment's toolbar, list and empty placeholder views into its
 * package-visible fields, and clears them again. bind looks up each id in the given source and
 * fails if the id is missing. unbind sets the same three fields to null so the fragment stops
 * holding the views.
 */
package com.milalix.tinyapp.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.widgets.CustomToolbar;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

/**
 * TabLikeFragment view 自动绑定类
 */
public class TabLikeFragment$$ViewBinder<T extends TabLikeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolbar'");
    // The toolbar and list are cast to their field types. The empty container is stored as a plain
    // View, so it needs no cast.
    target.mToolbar = finder.castView(view, R.id.tool_bar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.music_list, "field 'mMusicRecyclerView'");
    target.mMusicRecyclerView = finder.castView(view, R.id.music_list, "field 'mMusicRecyclerView'");
    view = finder.findRequiredView(source, R.id.ll_empty_container, "field 'mEmptyView'");
    target.mEmptyView = view;
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mMusicRecyclerView = null;
    target.mEmptyView = null;
  }
}
