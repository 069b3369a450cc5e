/*
 * Sends user feedback. The send button validates the trimmed text, shows the loading dialog and
 * posts the text through the user service with the user's ID, or with an empty ID when nobody is
 * logged in. Both callbacks hide the dialog. Only a status of 0 closes the screen, so after a
 * server or network failure the typed text stays for another try.
 */
package com.milalix.tinyapp.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.https.ApiManager;
import com.milalix.tinyapp.https.types.BaseResponseModel;
import com.milalix.tinyapp.widgets.AlertMessage;
import com.milalix.tinyapp.widgets.CustomToolbar;

import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FeedbackActivity extends BaseActivity {

    CustomToolbar mToolbar;
    EditText mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mToolbar = (CustomToolbar) findViewById(R.id.tool_bar);
        mContentView = (EditText) findViewById(R.id.et_feedback);
        showTitleBack();
        setTitle("意见反馈");
        findViewById(R.id.bt_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    void send() {
        // The text is trimmed, so input made only of whitespace counts as empty and is rejected.
        String text = mContentView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            AlertMessage.show(this, "请输入反馈内容");
            return;
        }
        String userID = AppContext.getInstance().hasUserLogin() ? AppContext.getInstance().getUserInfo().getUserID() : "";
        showLoadingDialog();
        // ApiManager.FEEDBACK_APPEND_TEXT is appended to the user's text before sending. The call
        // runs on the IO scheduler, reports back on the main thread and is bound to this activity.
        AppObservable.bindActivity(this, ApiManager.getInstance().getUserService()
                .feedback(userID, text + ApiManager.FEEDBACK_APPEND_TEXT))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseModel>() {
                    @Override
                    public void call(BaseResponseModel response) {
                        hideLoadingDialog();
                        // Status 0 is the only success; any other status shows a failure message
                        // and keeps the screen open.
                        if (response.getStatus() == 0) {
                            AlertMessage.show(FeedbackActivity.this, "感谢您的反馈");
                            finish();
                        } else {
                            AlertMessage.show(FeedbackActivity.this, "发送失败，请稍后再试");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingDialog();
                        AlertMessage.show(FeedbackActivity.this, "请检查网络稍后重试");
                    }
                });
    }

    @Override
    public CustomToolbar getToolbar() {
        return mToolbar;
    }
}
