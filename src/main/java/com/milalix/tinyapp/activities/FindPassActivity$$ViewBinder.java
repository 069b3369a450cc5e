/*
 * Binds the views of a FindPassActivity to its fields and attaches its click handlers, looking
 * each view up by resource id in whatever source the finder searches. bind must run before the
 * activity reads any of these fields. unbind clears the eight view fields so the activity no
 * longer holds its views, but the click listeners stay on the views themselves.
 */
package com.milalix.tinyapp.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milalix.taijiaoyinyue.R;

public class FindPassActivity$$ViewBinder<T extends FindPassActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted text
    // names the field in that failure message.
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.tool_bar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.vf_step_change, "field 'mStepFlipper'");
    target.mStepFlipper = finder.castView(view, R.id.vf_step_change, "field 'mStepFlipper'");
    view = finder.findRequiredView(source, R.id.find_phone, "field 'mPhoneView'");
    target.mPhoneView = finder.castView(view, R.id.find_phone, "field 'mPhoneView'");
    view = finder.findRequiredView(source, R.id.find_code, "field 'mCodeView'");
    target.mCodeView = finder.castView(view, R.id.find_code, "field 'mCodeView'");
    view = finder.findRequiredView(source, R.id.find_get_code, "field 'mSendMsg' and method 'sendCode'");
    target.mSendMsg = finder.castView(view, R.id.find_get_code, "field 'mSendMsg'");
    // The debouncing listener ignores a repeat click that arrives in quick succession, so a double
    // tap calls sendCode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.sendCode();
      }
    });
    view = finder.findRequiredView(source, R.id.goto_step_2, "field 'mGoToStep2' and method 'nextStep'");
    target.mGoToStep2 = finder.castView(view, R.id.goto_step_2, "field 'mGoToStep2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.nextStep();
      }
    });
    view = finder.findRequiredView(source, R.id.find_pass0, "field 'mPassView0'");
    target.mPassView0 = finder.castView(view, R.id.find_pass0, "field 'mPassView0'");
    view = finder.findRequiredView(source, R.id.find_pass1, "field 'mPassView1'");
    target.mPassView1 = finder.castView(view, R.id.find_pass1, "field 'mPassView1'");
    // The submit button is looked up only to attach onSubmit. No field receives it, which is why
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'onSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onSubmit();
      }
    });
  }

  /**
   * Only fields are cleared here, so any later click on a still-attached view still reaches the
   * target's methods.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mStepFlipper = null;
    target.mPhoneView = null;
    target.mCodeView = null;
    target.mSendMsg = null;
    target.mGoToStep2 = null;
    target.mPassView0 = null;
    target.mPassView1 = null;
  }
}
