/*
 * Binds the surface view and the play button to a VideoPlayActivity. The button is found once and
 * serves both as the btPlay field and as the source of a debounced click that calls startPause;
 * unbind clears both fields.
 */
package com.milalix.tinyapp.activities;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milalix.taijiaoyinyue.R;

public class VideoPlayActivity$$ViewBinder<T extends com.milalix.tinyapp.activities.VideoPlayActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.surfaceview, "field 'surfaceView'");
    target.surfaceView = (SurfaceView) finder.castView(view, R.id.surfaceview, "field 'surfaceView'");
    // One lookup serves both the field and the click listener, which is why the description names
    // both.
    view = finder.findRequiredView(source, R.id.iv_start_pause, "field 'btPlay' and method 'startPause'");
    target.btPlay = (ImageView) finder.castView(view, R.id.iv_start_pause, "field 'btPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startPause();
      }
    });
  }

  @Override public void unbind(T target) {
    target.surfaceView = null;
    target.btPlay = null;
  }
}
