/*
 * Connects TabPodcastModuleFragment to its layout with ButterKnife. bind looks up the toolbar,
 * module list and network-error view by id, stores them in the target's fields, and gives the
 * search button a debounced click handler that calls gotoMusicSearch.
 */
package com.milalix.tinyapp.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.widgets.CustomToolbar;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class TabPodcastModuleFragment$$ViewBinder<T extends TabPodcastModuleFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the inflated
    // layout, so every id here must exist in that layout.
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.tool_bar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.module_list, "field 'mMusicRecyclerView'");
    target.mMusicRecyclerView = finder.castView(view, R.id.module_list, "field 'mMusicRecyclerView'");
    view = finder.findRequiredView(source, R.id.ll_neterror, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.music_search, "method 'gotoMusicSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoMusicSearch();
      }
    });
  }

  /**
   * Only the three fields are cleared; the click listener stays attached to the search button.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mMusicRecyclerView = null;
    target.mEmptyView = null;
  }
}
