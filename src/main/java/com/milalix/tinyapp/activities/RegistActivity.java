/*
 * Registers an account by phone number. sendCode checks the number, starts a 59-second cooldown on
 * the send button, draws a code with Tools.generateValidateCode, keeps it in mValidCode and asks
 * the server to text it to the phone. regist then checks every field in order, compares the typed
 * code with mValidCode, and sends the phone number with the MD5 of the password. The fields
 * mCodeRetryCountdown, mCountdownSubscription and isRequesting carry state between clicks.
 */
package com.milalix.tinyapp.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.https.ApiManager;
import com.milalix.tinyapp.https.types.BaseResponseModel;
import com.milalix.tinyapp.models.UserInfo;
import com.milalix.tinyapp.models.web.FindPassMsgResponse;
import com.milalix.tinyapp.utils.Tools;
import com.milalix.tinyapp.widgets.AlertMessage;
import com.milalix.tinyapp.widgets.CustomToolbar;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Registration: the SMS code is made here, sent through the server and checked locally.
 */
public class RegistActivity extends BaseActivity {

    CustomToolbar mToolbar;
    EditText mPhoneView;
    EditText mCodeView;
    Button mSendMsg;
    EditText mPassView0;
    EditText mPassView1;

    /**
     * Kept so that onDestroy can stop the ticking.
     */
    Subscription mCountdownSubscription;
    /**
     * The seconds left before another code may be requested; 0 means a request is allowed.
     */
    int mCodeRetryCountdown = 0;
    /**
     * The last code sent. It stays 0 until the first send, and regist treats 0 as "phone not
     * verified".
     */
    int mValidCode;
    /**
     * Blocks a second registration request while one is in flight; both callbacks reset it.
     */
    boolean isRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        mToolbar = (CustomToolbar) findViewById(R.id.tool_bar);
        mPhoneView = (EditText) findViewById(R.id.regist_phone);
        mCodeView = (EditText) findViewById(R.id.regist_code);
        mSendMsg = (Button) findViewById(R.id.regist_get_code);
        mPassView0 = (EditText) findViewById(R.id.regist_pass0);
        mPassView1 = (EditText) findViewById(R.id.regist_pass1);
        showTitleBack();
        setTitle("注册");
        mSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.regist_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regist();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that no tick touches the button after the screen is gone.
        if (mCountdownSubscription != null) mCountdownSubscription.unsubscribe();
        super.onDestroy();
    }

    void sendCode() {
        String phone = mPhoneView.getText().toString();
        if (!Tools.isMobileNO(phone)) {
            AlertMessage.show(this, "手机号不符合规则");
        } else if (mCodeRetryCountdown <= 0) {
            // The cooldown starts before the request, so it runs even if sending fails.
            startNewMsgCounting();
            mValidCode = Tools.generateValidateCode();
            showLoadingDialog();
            AppObservable.bindActivity(this,
                    ApiManager.getInstance().getUserService().sendPassFindMessage(mValidCode + "", phone, "1"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<FindPassMsgResponse>() {
                        @Override
                        public void call(FindPassMsgResponse response) {
                            hideLoadingDialog();
                            // The server's description is shown as returned; a missing status
                            // falls back to a generic retry message.
                            if (response != null && response.getValidateStatus() != null) {
                                AlertMessage.show(RegistActivity.this, response.getValidateStatus().getDesc());
                            } else {
                                AlertMessage.show(RegistActivity.this, "请您稍后再试");
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideLoadingDialog();
                            AlertMessage.show(RegistActivity.this, "请检查网络稍后重试");
                        }
                    });
        }
    }

    /**
     * Counts 59 seconds down on the button; a new code can be asked for when it reaches 0.
     */
    private void startNewMsgCounting() {
        // Set at once, so a click in the first second, before the first tick arrives, is already
        // blocked.
        mCodeRetryCountdown = 59;
        // take(59) emits ticks 0 through 58, one per second, and then completes. The mapping 58 -
        // tick gives 58 at the first tick and 0 at the last one, 59 seconds after the click. At
        // that point the button text resets and the guard in sendCode opens again.
        mCountdownSubscription = Observable.interval(1, TimeUnit.SECONDS).take(59)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        mCodeRetryCountdown = 58 - tick.intValue();
                        mSendMsg.setText(mCodeRetryCountdown == 0 ? "获取验证码"
                                : String.format("%02d秒后重发", mCodeRetryCountdown));
                    }
                });
        mSendMsg.setText("59秒后重发");
    }

    void regist() {
        if (isRequesting) return;
        String phone = mPhoneView.getText().toString();
        String code = mCodeView.getText().toString();
        String pass0 = mPassView0.getText().toString();
        String pass1 = mPassView1.getText().toString();
        // The checks run in this order, and only the first one that fails is reported.
        if (!Tools.isMobileNO(phone)) {
            AlertMessage.show(this, "请输入正确手机号");
        } else if (mValidCode < 1) {
            AlertMessage.show(this, "请先验证手机");
        } else if (Tools.parseInt(code) != mValidCode) {
            AlertMessage.show(this, "验证码不正确");
        } else if (TextUtils.isEmpty(pass0.trim())) {
            AlertMessage.show(this, "密码不能为空");
        } else if (!Tools.validatePassWord(pass0)) {
            AlertMessage.show(this, "密码由6-16数字或字母组成的哦");
        } else if (!pass0.equals(pass1)) {
            AlertMessage.show(this, "两次输入密码不相等");
        } else {
            isRequesting = true;
            showLoadingDialog();
            // The password goes out only as its MD5 from Tools.getMD5.
            AppObservable.bindActivity(this, ApiManager.getInstance().getUserService().regist(phone, Tools.getMD5(pass0)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResponseModel<UserInfo>>() {
                        @Override
                        public void call(BaseResponseModel<UserInfo> response) {
                            hideLoadingDialog();
                            isRequesting = false;
                            // The server's message is shown for success and failure alike; only
                            // status 0 closes the screen.
                            AlertMessage.show(RegistActivity.this, response.getMessage());
                            if (response.getStatus() == 0) finish();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideLoadingDialog();
                            isRequesting = false;
                            AlertMessage.show(RegistActivity.this, "请检查网络稍后重试");
                        }
                    });
        }
    }

    @Override
    public CustomToolbar getToolbar() {
        return mToolbar;
    }
}
