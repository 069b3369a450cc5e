/*
 * Binds the toolbar and the RecyclerView of a HotActivitiesActivity to its fields; no click
 * handlers are attached, and unbind clears both fields.
 */
package com.milalix.tinyapp.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.milalix.taijiaoyinyue.R;

public class HotActivitiesActivity$$ViewBinder<T extends HotActivitiesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.tool_bar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.rl_hot_activities, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rl_hot_activities, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
