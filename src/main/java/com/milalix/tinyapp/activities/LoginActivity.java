/*
 * Signs a user in with a phone or user name and a password. login trims both inputs, hashes the
 * password with MD5 and calls the user service. The response's status code is mapped to a
 * LoginResult, and on SUCCESS the user id, name and typed password are stored in AppContext's user
 * info and saved before the screen closes. The two containers open RegistActivity or
 * FindPassActivity, and the screen has no toolbar, so getToolbar returns null.
 */
package com.milalix.tinyapp.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.https.ApiManager;
import com.milalix.tinyapp.models.web.LoginResponse;
import com.milalix.tinyapp.utils.Tools;
import com.milalix.tinyapp.widgets.AlertMessage;
import com.milalix.tinyapp.widgets.CustomToolbar;

import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity {

    @Bind(R.id.tv_login_username)
    EditText mLoginPhone;

    @Bind(R.id.tv_login_password)
    EditText mLoginPass;

    @Bind(R.id.login_btn)
    Button mLoginSubmit;


    /**
     * Set once the login request is subscribed and cleared in both callbacks; login does nothing
     * while it is true.
     */
    boolean isRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @Override
    public CustomToolbar getToolbar() {
        return null;
    }

    @OnClick(R.id.login_btn)
    void login() {
        String uname = mLoginPhone.getText().toString().trim();
        String pass = mLoginPass.getText().toString().trim();
        // The hash is computed on every tap, even when a request is already running; only the hash
        // is sent.
        String reqPass = Tools.getMD5(pass);
        if (!isRequesting) {
            showLoadingDialog();
            // The callbacks are moved to the main thread with observeOn, so neither can run before
            // the flag is set below on this same thread.
            AppObservable.bindActivity(this, ApiManager.getInstance().getUserService().login(uname, reqPass, null))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<LoginResponse>() {
                        @Override
                        public void call(LoginResponse loginResponse) {
                            hideLoadingDialog();
                            // The status string is parsed with Tools.parseInt and mapped by
                            // fromCode. Only the five listed results show a message here.
                            LoginResponse.LoginResult loginResult = LoginResponse.LoginResult
                                    .fromCode(Tools.parseInt(loginResponse.getLoginStatus()));
                            switch (loginResult) {
                                case SUCCESS:
                                    AlertMessage.show(LoginActivity.this, "登陆成功");
                                    AppContext.getInstance().getUserInfo().setUserID(loginResponse.getUserID());
                                    AppContext.getInstance().getUserInfo().setPhoneNumber(loginResponse.getUserName());
                                    // The trimmed plain password is stored, not the hash that was
                                    // sent.
                                    AppContext.getInstance().getUserInfo().setLoginPwd(pass);
                                    AppContext.getInstance().saveUserInfo(true);
                                    finish();
                                    break;
                                case PASS_ERROR:
                                    AlertMessage.show(LoginActivity.this, "密码错误");
                                    break;
                                case NAME_NOT_EXIST:
                                    AlertMessage.show(LoginActivity.this, "用户不存在");
                                    break;
                                case PARAM_ERROR:
                                    AlertMessage.show(LoginActivity.this, "用户名密码缺一不可");
                                    break;
                                case SYSERROR:
                                    AlertMessage.show(LoginActivity.this, "请您稍后再试");
                                    break;
                            }
                            // A non-empty server message is shown after the status message, so one
                            // reply can raise two alerts.
                            if (!TextUtils.isEmpty(loginResponse.getLoginMessage()))
                                AlertMessage.show(LoginActivity.this, loginResponse.getLoginMessage());
                            isRequesting = false;
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideLoadingDialog();
                            isRequesting = false;
                            AlertMessage.show(LoginActivity.this, "请检查网络稍后重试");
                        }
                    });
            // Set after subscribing. The callbacks that clear it are posted to the main thread, so
            // they always run after this line.
            isRequesting = true;
        }
    }

    @OnClick(R.id.container_register_account)
    void gotoRegist() {
        // Opens registration on top of the login screen, which stays open underneath.
        startActivity(Tools.getIntent(this, RegistActivity.class));
    }

    @OnClick(R.id.container_find_account)
    void findPass() {
        startActivity(Tools.getIntent(this, FindPassActivity.class));
    }
}
