/*
 * Binds the phone and password fields and the login button of a LoginActivity, and attaches click
 * handlers: login on the button, and gotoRegist and findPass on the register and find-account
 * containers. The containers are not stored in fields, so unbind clears only three.
 */
package com.milalix.tinyapp.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milalix.taijiaoyinyue.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_login_username, "field 'mLoginPhone'");
    target.mLoginPhone = finder.castView(view, R.id.tv_login_username, "field 'mLoginPhone'");
    view = finder.findRequiredView(source, R.id.tv_login_password, "field 'mLoginPass'");
    target.mLoginPass = finder.castView(view, R.id.tv_login_password, "field 'mLoginPass'");
    view = finder.findRequiredView(source, R.id.login_btn, "field 'mLoginSubmit' and method 'login'");
    target.mLoginSubmit = finder.castView(view, R.id.login_btn, "field 'mLoginSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.login();
      }
    });
    // This container is looked up only to attach its click; no field is assigned.
    view = finder.findRequiredView(source, R.id.container_register_account, "method 'gotoRegist'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.gotoRegist();
      }
    });
    view = finder.findRequiredView(source, R.id.container_find_account, "method 'findPass'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.findPass();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mLoginPhone = null;
    target.mLoginPass = null;
    target.mLoginSubmit = null;
  }
}
