/*
 * Binds a TabItemView's title and icon fields to the tab_title and tab_icon children of the given
 * source view, requiring both to exist, and unbind nulls them again; TabItemView runs this from
 * its constructor with its own indicator view as the source.
 */
package com.milalix.tinyapp.activities;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.milalix.taijiaoyinyue.R;

public class MainActivity$TabItemView$$ViewBinder<T extends MainActivity.TabItemView> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.tab_title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.tab_icon, "field 'iconView'");
    target.iconView = finder.castView(view, R.id.tab_icon, "field 'iconView'");
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.iconView = null;
  }
}
