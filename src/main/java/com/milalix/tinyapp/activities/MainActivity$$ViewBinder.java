/*
 * Connects MainActivity's annotated fields to views found in the given source. bind looks up the
 * pager, the music player view and five tab indicators by id, and the Finder fails when one is
 * missing. unbind sets the same fields back to null so the activity no longer holds those views.
 */
package com.milalix.tinyapp.activities;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.milalix.taijiaoyinyue.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_home_viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.activity_home_viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.music_player_view, "field 'musicPlayerView'");
    target.musicPlayerView = finder.castView(view, R.id.music_player_view, "field 'musicPlayerView'");
    // The five indicators are gathered in id order, tab_0 to tab_4, so array index matches the tab
    // position the activity hands out in onCreate.
    target.mTabIndicators = Finder.arrayOf(new View[] {
        finder.findRequiredView(source, R.id.tab_0, "field 'mTabIndicators'"),
        finder.findRequiredView(source, R.id.tab_1, "field 'mTabIndicators'"),
        finder.findRequiredView(source, R.id.tab_2, "field 'mTabIndicators'"),
        finder.findRequiredView(source, R.id.tab_3, "field 'mTabIndicators'"),
        finder.findRequiredView(source, R.id.tab_4, "field 'mTabIndicators'") });
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.musicPlayerView = null;
    target.mTabIndicators = null;
  }
}
