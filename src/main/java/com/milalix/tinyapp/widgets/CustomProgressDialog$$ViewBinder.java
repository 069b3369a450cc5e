/*
 * Butter Knife binder for CustomProgressDialog. bind requires the loading_text view and casts it
 * into loadingText, failing with that field name if the id is absent; unbind sets the field back
 * to null.
 */
package com.milalix.tinyapp.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalix.taijiaoyinyue.R;

// Generated code from Butter Knife. Do not modify!
public class CustomProgressDialog$$ViewBinder<T extends com.milalix.tinyapp.widgets.CustomProgressDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading_text, "field 'loadingText'");
    target.loadingText = finder.castView(view, R.id.loading_text, "field 'loadingText'");
  }

  @Override public void unbind(T target) {
    target.loadingText = null;
  }
}
