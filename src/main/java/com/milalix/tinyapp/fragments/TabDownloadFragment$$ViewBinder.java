/*
 * Connects a download-screen fragment's fields and click handlers to its inflated layout. bind
 * looks up each view by id, assigns it to the matching field, and attaches click listeners that
 * forward to the fragment's methods. unbind clears the same fields afterwards.
 */
package com.milalix.tinyapp.fragments;

import android.view.View;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milalix.taijiaoyinyue.R;

/**
 * The type parameter lets one binder serve the fragment and any subclass, since bind and unbind
 * only touch fields and methods declared on the fragment.
 */
public class TabDownloadFragment$$ViewBinder<T extends com.milalix.tinyapp.fragments.TabDownloadFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_download, "field 'mDownloadList'");
    // castView converts the found View to the field's declared type, here RecyclerView.
    target.mDownloadList = finder.castView(view, R.id.list_download, "field 'mDownloadList'");
    view = finder.findRequiredView(source, R.id.task_delete, "field 'mIconDelete' and method 'deleteDownloads'");
    target.mIconDelete = finder.castView(view, R.id.task_delete, "field 'mIconDelete'");
    // The debouncing listener drops a second click that arrives while one is still being handled,
    // so deleteDownloads is not toggled twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteDownloads();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_delete_bottom, "field 'mDeleteContainer'");
    // Fields declared as plain View need no cast, so the found view is stored as-is.
    target.mDeleteContainer = view;
    view = finder.findRequiredView(source, R.id.ll_empty_container, "field 'mEmptyContainer'");
    target.mEmptyContainer = view;
    view = finder.findRequiredView(source, R.id.tv_empty_hint, "field 'mEmptyHint'");
    target.mEmptyHint = finder.castView(view, R.id.tv_empty_hint, "field 'mEmptyHint'");
    view = finder.findRequiredView(source, R.id.ll_tb_container, "field 'mToggleContainer'");
    target.mToggleContainer = view;
    view = finder.findRequiredView(source, R.id.btn_left, "field 'mBackArrow' and method 'onBack'");
    target.mBackArrow = finder.castView(view, R.id.btn_left, "field 'mBackArrow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_downloading, "field 'mToolbarContainer'");
    target.mToolbarContainer = view;
    // Each tab toggle gets only a click listener here; both toggles are collected into the array
    // field further down.
    view = finder.findRequiredView(source, R.id.tg_downloading, "method 'onTabSwitch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam converts the clicked view to ToggleButton so onTabSwitch can compare it
        // against the toggle array.
        target.onTabSwitch(finder.<android.widget.ToggleButton>castParam(p0, "doClick", 0, "onTabSwitch", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.tg_downloaded, "method 'onTabSwitch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabSwitch(finder.<android.widget.ToggleButton>castParam(p0, "doClick", 0, "onTabSwitch", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.bt_delete, "method 'deleteItems'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteItems();
      }
    });
    // Array order is part of the contract: index 0 holds the downloaded toggle and index 1 the
    // downloading one, matching the fragment's TAB_DOWNLOADED and TAB_DOWNLOADING constants that
    // index this array.
    target.mToggleButtons = ButterKnife.Finder.arrayOf(finder.<ToggleButton>findRequiredView(source, R.id.tg_downloaded, "field 'mToggleButtons'"), finder.<ToggleButton>findRequiredView(source, R.id.tg_downloading, "field 'mToggleButtons'"));
  }

  /**
   * Nulls every field bind assigned, so the fragment keeps no references to the bound views.
   */
  @Override public void unbind(T target) {
    target.mDownloadList = null;
    target.mIconDelete = null;
    target.mDeleteContainer = null;
    target.mEmptyContainer = null;
    target.mEmptyHint = null;
    target.mToggleContainer = null;
    target.mBackArrow = null;
    target.mToolbarContainer = null;
    target.mToggleButtons = null;
  }
}
