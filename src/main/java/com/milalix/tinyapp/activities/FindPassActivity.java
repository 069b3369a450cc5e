/*
 * Runs a two-page password reset on a ViewFlipper: the first page takes a phone number and an SMS
 * code, and the second takes the new password twice. sendCode generates a numeric code, keeps it
 * in mValidCode, asks the user service to text it to the phone, and starts a 59-second countdown
 * that blocks resending. nextStep compares the typed code with mValidCode before flipping forward,
 * and onSubmit sends the phone and an MD5 of the new password, closing on success. mCurrentStep
 * records the visible page so the toolbar back button returns to page one instead of closing.
 */
package com.milalix.tinyapp.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.https.ApiManager;
import com.milalix.tinyapp.models.web.FindPassMsgResponse;
import com.milalix.tinyapp.models.web.UpdatePassResponse;
import com.milalix.tinyapp.utils.Tools;
import com.milalix.tinyapp.widgets.AlertMessage;
import com.milalix.tinyapp.widgets.CustomToolbar;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FindPassActivity extends BaseActivity {

    @Bind(R.id.tool_bar)
    CustomToolbar mToolbar;
    @Bind(R.id.vf_step_change)
    ViewFlipper mStepFlipper;

    @Bind(R.id.find_phone)
    EditText mPhoneView;
    @Bind(R.id.find_code)
    EditText mCodeView;
    @Bind(R.id.find_get_code)
    Button mSendMsg;
    @Bind(R.id.goto_step_2)
    Button mGoToStep2;

    @Bind(R.id.find_pass0)
    EditText mPassView0;
    @Bind(R.id.find_pass1)
    EditText mPassView1;

    /**
     * Kept so a new countdown can cancel the running one and onDestroy can stop it.
     */
    Subscription mCountdownSubsription;

    /**
     * Label format for the resend button; its one argument is the seconds left, already
     * zero-padded to two digits by the countdown subscriber.
     */
    private static final String REGET_MSGCODE = "%1$s秒后重发";
    /**
     * Seconds until another code may be requested. sendCode only sends when this is zero or below,
     * and the countdown keeps it updated.
     */
    int mCodeRetryCountdown = 0;
    /**
     * 0 while the phone page shows, 1 after nextStep flips forward; mSpecialBackListener reads it.
     */
    int mCurrentStep = 0;
    /**
     * The code generated by the latest sendCode. It stays 0 until a code is requested, which
     * nextStep treats as an unverified phone through its less-than-1 check.
     */
    int mValidCode;
    /**
     * True while a send-code or password-update request is in flight; onSubmit returns early while
     * it is set.
     */
    boolean isRequesting = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pass);
        ButterKnife.bind(this);


        showTitleBack();
        // The toolbar's left button gets mSpecialBackListener, so a tap on the second page goes
        // back a page rather than finishing.
        mToolbar.getLeftButton().setOnClickListener(mSpecialBackListener);
        setTitle("找回密码");
        mToolbar.getLeftButton().setBackgroundResource(R.drawable.transparent);
    }

    @OnClick(R.id.goto_step_2)
    void nextStep(){
        String phone = mPhoneView.getText().toString();
        String code = mCodeView.getText().toString();
        // Checks run in order and only the first failing one is shown: phone format, a code
        // requested, code entered, code matching.
        if (!Tools.isMobileNO(phone)) {
            AlertMessage.show(this, "请输入正确手机号");
        } else if (mValidCode < 1) {
            AlertMessage.show(this, "请先验证手机");
        } else if (TextUtils.isEmpty(code)) {
            AlertMessage.show(this, "请输入验证码");
        } else {
            // The input is trimmed before parsing, so if mValidCode is 4821, typing " 4821 " still
            // matches.
            if (Tools.parseInt(code.trim()) != mValidCode) {
                AlertMessage.show(this, "验证码不正确");
            } else {
                // Left-push animations are set before showNext so the password page slides in;
                // backToFirstStep sets the mirrored right-push pair.
                mStepFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
                mStepFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
                mStepFlipper.showNext();
                mCurrentStep = 1;
            }
        }
    }

    void backToFirstStep() {
        mStepFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
        mStepFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
        mStepFlipper.showPrevious();
        mCurrentStep = 0;
    }

    @OnClick(R.id.find_get_code)
    void sendCode() {
        String phone = mPhoneView.getText().toString();
        if (!Tools.isMobileNO(phone)) {
            AlertMessage.show(this, "手机号不符合规则");
        } else if (mCodeRetryCountdown <= 0) {
            // The countdown starts before the request goes out, so even a failed send keeps the
            // button locked for the full countdown.
            startNewMsgCounting();
            // Each send replaces mValidCode, so a code from an earlier SMS no longer matches in
            // nextStep.
            mValidCode = Tools.generateValidateCode();
            showLoadingDialog();
            isRequesting = true;
            // The request runs on the io scheduler, and both callbacks run on the main thread,
            // tied to this activity by bindActivity.
            AppObservable.bindActivity(this,
                    ApiManager.getInstance().getUserService().sendPassFindMessage(mValidCode + "", phone, "0"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<FindPassMsgResponse>() {
                        @Override
                        public void call(FindPassMsgResponse findPassMsgResponse) {
                            hideLoadingDialog();
                            isRequesting = false;
                            // A null response gets a generic retry message; otherwise the status
                            // description is shown whatever the status.
                            if (findPassMsgResponse != null) {
                                AlertMessage.show(FindPassActivity.this,
                                        findPassMsgResponse.getValidateStatus().getDesc());
                                if (findPassMsgResponse.getValidateStatus() == FindPassMsgResponse.FindPassMsgResult.SUCCESS) {
                                }
                            } else {
                                AlertMessage.show(FindPassActivity.this, "请您稍后再试");
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideLoadingDialog();
                            isRequesting = false;
                            AlertMessage.show(FindPassActivity.this, "请您稍后再试");
                        }
                    });
        }
    }

    @OnClick(R.id.btn_submit)
    void onSubmit(){
        // Taps are ignored while any request runs, including a send-code request, since sendCode
        // sets the same flag.
        if (isRequesting) return;

        String pass0 = mPassView0.getText().toString();
        String pass1 = mPassView1.getText().toString();
        String mobile = mPhoneView.getText().toString();

        // Checks stop at the first failure: blank password, Tools.validatePassWord, then the
        // confirm field matching exactly.
        if (TextUtils.isEmpty(pass0) || pass0.trim().length() == 0)
            AlertMessage.show(this, "密码不能为空");
        else if (!Tools.validatePassWord(pass0)) {
            AlertMessage.show(this, "密码由6-16数字或字母组成的哦");
        } else if (!pass0.equals(pass1)) {
            AlertMessage.show(this, "两次输入密码不相等");
        } else {
            isRequesting = true;
            showLoadingDialog();
            // The phone is read again from the first page's field, and only the MD5 hash of the
            // password is sent.
            AppObservable.bindActivity(this,
                    ApiManager.getInstance().getUserService().updateUserPass(mobile, Tools.getMD5(pass0)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UpdatePassResponse>() {
                        @Override
                        public void call(UpdatePassResponse updatePassResponse) {
                            hideLoadingDialog();
                            isRequesting = false;
                            if(updatePassResponse!=null){
                                AlertMessage.show(FindPassActivity.this, updatePassResponse.getStatus().getDesc());
                                // Only SUCCESS closes the screen; any other status leaves both
                                // pages as they are for another try.
                                if (updatePassResponse.getStatus() == UpdatePassResponse.PassUpdateResult
                                        .SUCCESS)
                                    finish();
                            }else{
                                AlertMessage.show(FindPassActivity.this,"请稍后再试哦");
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideLoadingDialog();
                            isRequesting = false;
                            AlertMessage.show(FindPassActivity.this, "请稍后再试哦");
                        }
                    });
        }
    }

    private void startNewMsgCounting() {
        // Cancelling the running countdown first stops two loops from both writing the button
        // label and mCodeRetryCountdown.
        if (mCountdownSubsription != null && !mCountdownSubsription.isUnsubscribed()) {
            mCountdownSubsription.unsubscribe();
        }
        mCountdownSubsription = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Set when the loop starts on its new thread, before the first tick reaches the
                // main thread.
                mCodeRetryCountdown = 59;
                // Emits 59 down to 0, one value per second, which is 60 values over about a
                // minute. Unsubscribing is checked on each pass, so a cancel ends the loop after
                // at most one more sleep.
                for (int i = 59; i >= 0 && !subscriber.isUnsubscribed(); --i) {
                    subscriber.onNext(i);
                    try {
                        // An interrupted sleep is swallowed and the loop moves on to the next
                        // value.
                        Thread.sleep(TimeUnit.SECONDS.toMillis(1));
                    } catch (Exception e) {
                    }
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer text) {
                        // Values below 10 are padded, so 7 shows as "07" and 12 as "12" in the
                        // label format.
                        mSendMsg.setText(String.format(REGET_MSGCODE, text < 10 ? "0" + text : "" + text));
                        mCodeRetryCountdown = text;
                        // At zero the label returns to its request-code text and the lock clears,
                        // letting sendCode send again.
                        if (text == 0) {
                            mSendMsg.setText("获取验证码");
                            mCodeRetryCountdown = 0;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AlertMessage.show(FindPassActivity.this, "发送失败，请稍后再试")
                                .show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing ends the countdown loop so no further ticks touch mSendMsg after the
        // activity is gone.
        if (mCountdownSubsription != null) mCountdownSubsription.unsubscribe();
        super.onDestroy();
    }

    private View.OnClickListener mSpecialBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On page 0 the activity closes; on page 1 it flips back to the phone page.
            if (mCurrentStep == 0) {
                finish();
            } else {
                backToFirstStep();
            }
        }
    };

    @Override
    public CustomToolbar getToolbar() {
        return mToolbar;
    }
}
