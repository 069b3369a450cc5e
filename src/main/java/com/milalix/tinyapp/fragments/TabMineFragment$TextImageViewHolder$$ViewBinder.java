/*
 * Fills the `text` and `icon` fields of one TextImageViewHolder from a single slot view. The
 * fragment uses one holder for each goods slot and each recommended-app slot. `unbind` clears both
 * fields.
 */
package com.milalix.tinyapp.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.milalix.taijiaoyinyue.R;

// Generated code from Butter Knife. Do not modify!
public class TabMineFragment$TextImageViewHolder$$ViewBinder<T extends com.milalix.tinyapp.fragments.TabMineFragment.TextImageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every slot layout must contain both ids, or constructing the holder throws.
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
  }

  @Override
  public void unbind(T target) {
    target.text = null;
    target.icon = null;
  }
}
