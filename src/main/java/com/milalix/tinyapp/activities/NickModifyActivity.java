/*
 * Edits the nickname. onCreate pre-fills the field with the nickname stored in AppContext, and
 * save() sends the trimmed new value to the user service. The local copy is changed, saved and
 * announced with UserInfoModifiedEvent only after the server answers with status 0, so a failed
 * request leaves the stored nickname as it was. The loading dialog is hidden in both callbacks,
 * and the screen closes only on success.
 */
package com.milalix.tinyapp.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.events.UserInfoModifiedEvent;
import com.milalix.tinyapp.https.ApiManager;
import com.milalix.tinyapp.https.types.BaseResponseModel;
import com.milalix.tinyapp.widgets.AlertMessage;
import com.milalix.tinyapp.widgets.CustomToolbar;

import de.greenrobot.event.EventBus;

import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NickModifyActivity extends BaseActivity {

    CustomToolbar mToolbar;
    EditText mNickView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_modify);
        mToolbar = (CustomToolbar) findViewById(R.id.tool_bar);
        mNickView = (EditText) findViewById(R.id.et_nick);
        showTitleBack();
        setTitle("修改昵称");
        mNickView.setText(AppContext.getInstance().getUserInfo().getNickName());
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    void save() {
        // Final so the success callback stores exactly the value that was sent, even if the field
        // is edited while the request runs.
        final String nick = mNickView.getText().toString().trim();
        // An empty or whitespace-only name stops here without sending a request.
        if (TextUtils.isEmpty(nick)) {
            AlertMessage.show(this, "昵称不能为空");
            return;
        }
        showLoadingDialog();
        AppObservable.bindActivity(this, ApiManager.getInstance().getUserService()
                .updateNickName(AppContext.getInstance().getUserInfo().getUserID(), nick))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseModel>() {
                    @Override
                    public void call(BaseResponseModel response) {
                        hideLoadingDialog();
                        if (response.getStatus() == 0) {
                            // The local update follows the server's confirmation. saveUserInfo
                            // persists it, and the event lets other screens reload the nickname.
                            AppContext.getInstance().getUserInfo().setNickName(nick);
                            AppContext.getInstance().saveUserInfo(false);
                            EventBus.getDefault().post(new UserInfoModifiedEvent());
                            AlertMessage.show(NickModifyActivity.this, "修改成功");
                            finish();
                        } else {
                            // On failure the field keeps its text so the user can retry.
                            AlertMessage.show(NickModifyActivity.this, "修改失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingDialog();
                        AlertMessage.show(NickModifyActivity.this, "请检查网络稍后重试");
                    }
                });
    }

    @Override
    public CustomToolbar getToolbar() {
        return mToolbar;
    }
}
