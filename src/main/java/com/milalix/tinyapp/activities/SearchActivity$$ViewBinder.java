/*
 * Binds the search screen's views and click handlers onto a SearchActivity instance. bind looks up
 * each required view by id in the source and stores it in the activity's package-visible fields,
 * casting it where the field's type is narrower than View. Two further views get debounced click
 * listeners that call clearHistory and searchText on the activity. unbind clears only the six view
 * fields.
 */
package com.milalix.tinyapp.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.widgets.CustomToolbar;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class SearchActivity$$ViewBinder<T extends com.milalix.tinyapp.activities.SearchActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolbar'");
    target.mToolbar = (CustomToolbar) finder.castView(view, R.id.tool_bar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'mSearchView'");
    target.mSearchView = (EditText) finder.castView(view, R.id.et_search, "field 'mSearchView'");
    view = finder.findRequiredView(source, R.id.ll_history, "field 'mHistoryContainer'");
    target.mHistoryContainer = (LinearLayout) finder.castView(view, R.id.ll_history, "field 'mHistoryContainer'");
    // The history and result containers are declared as plain View fields, so they are stored
    // without castView.
    view = finder.findRequiredView(source, R.id.ll_container_history, "field 'mHistoryCoreView'");
    target.mHistoryCoreView = view;
    view = finder.findRequiredView(source, R.id.ll_container_results, "field 'mResultCoreView'");
    target.mResultCoreView = view;
    view = finder.findRequiredView(source, R.id.rv_search_result, "field 'mResultRecycler'");
    target.mResultRecycler = (UltimateRecyclerView) finder.castView(view, R.id.rv_search_result, "field 'mResultRecycler'");
    // This view is looked up only to attach a listener, and no field keeps it.
    view = finder.findRequiredView(source, R.id.tv_clear_history, "method 'clearHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clearHistory();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_search, "method 'searchText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.searchText();
      }
    });
  }

  /**
   * The click listeners attached in bind stay on their views; only the field references are
   * dropped here.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mSearchView = null;
    target.mHistoryContainer = null;
    target.mHistoryCoreView = null;
    target.mResultCoreView = null;
    target.mResultRecycler = null;
  }
}
