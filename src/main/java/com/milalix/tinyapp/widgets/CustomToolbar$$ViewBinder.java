/*
 * Butter Knife binder for CustomToolbar. It looks up the two buttons, the title text and the two
 * dividers as required views and casts each to its field type, failing with the quoted field name
 * if an id is missing. unbind sets the same five fields to null.
 */
package com.milalix.tinyapp.widgets;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.milalix.taijiaoyinyue.R;

// Generated code from Butter Knife. Do not modify!
public class CustomToolbar$$ViewBinder<T extends com.milalix.tinyapp.widgets.CustomToolbar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_left, "field 'mBtnLeft'");
    target.mBtnLeft = finder.castView(view, R.id.btn_left, "field 'mBtnLeft'");
    view = finder.findRequiredView(source, R.id.left_divider, "field 'mLeftDivider'");
    target.mLeftDivider = finder.castView(view, R.id.left_divider, "field 'mLeftDivider'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.title_text, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.right_divider, "field 'mRightDivider'");
    target.mRightDivider = finder.castView(view, R.id.right_divider, "field 'mRightDivider'");
    view = finder.findRequiredView(source, R.id.btn_right, "field 'mBtnRight'");
    target.mBtnRight = finder.castView(view, R.id.btn_right, "field 'mBtnRight'");
  }

  @Override public void unbind(T target) {
    target.mBtnLeft = null;
    target.mLeftDivider = null;
    target.mTvTitle = null;
    target.mRightDivider = null;
    target.mBtnRight = null;
  }
}
