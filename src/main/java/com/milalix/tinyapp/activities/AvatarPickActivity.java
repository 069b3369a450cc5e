/*
 * Replaces the logged-in user's avatar in one pass, with no toolbar. onCreate opens the system
 * content picker for images, onActivityResult reads the chosen content fully into memory, and
 * upload sends those bytes to the user service. A successful reply updates the avatar path in
 * AppContext's user info, saves it and posts UserInfoModifiedEvent so listeners can refresh. A
 * cancelled pick, a read error, a server reply of either kind and a network error each end with
 * finish().
 */
package com.milalix.tinyapp.activities;

import android.content.Intent;
import android.os.Bundle;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.context.AppContext;
import com.milalix.tinyapp.events.UserInfoModifiedEvent;
import com.milalix.tinyapp.https.ApiManager;
import com.milalix.tinyapp.https.types.BaseResponseModel;
import com.milalix.tinyapp.models.UserInfo;
import com.milalix.tinyapp.widgets.AlertMessage;
import com.milalix.tinyapp.widgets.CustomToolbar;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Lets the user pick an image with the system picker and uploads it as the new avatar.
 */
public class AvatarPickActivity extends BaseActivity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_pick);
        // A non-null state means the screen is being recreated while the picker request is already
        // pending, so the picker is not launched a second time.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        // A cancelled pick, or a result with no content URI, leaves nothing to upload.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        byte[] bytes;
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports no more data, which is -1 at the end of the
            // stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            bytes = out.toByteArray();
        } catch (Exception e) {
            AlertMessage.show(this, "图片读取失败");
            finish();
            return;
        }
        upload(bytes);
    }

    void upload(byte[] bytes) {
        // bindActivity ties delivery to this activity's lifecycle. The request runs on the IO
        // scheduler and both callbacks run on the main thread.
        AppObservable.bindActivity(this, ApiManager.getInstance().getUserService().uploadAvatar(
                AppContext.getInstance().getUserInfo().getUserID(), RequestBody.create(MediaType.parse("image/*"), bytes)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseModel<UserInfo>>() {
                    @Override
                    public void call(BaseResponseModel<UserInfo> response) {
                        if (response.getStatus() == 0) {
                            // Takes the new path from the first element of the reply's data, and
                            // saves it locally before posting the event.
                            AppContext.getInstance().getUserInfo().setHeadImgPath(response.getData().get(0).getHeadImgPath());
                            AppContext.getInstance().saveUserInfo(false);
                            EventBus.getDefault().post(new UserInfoModifiedEvent());
                            AlertMessage.show(AvatarPickActivity.this, "头像修改成功");
                        } else {
                            AlertMessage.show(AvatarPickActivity.this, "头像修改失败");
                        }
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AlertMessage.show(AvatarPickActivity.this, "请检查网络稍后重试");
                        finish();
                    }
                });
    }

    @Override
    public CustomToolbar getToolbar() {
        // There is no toolbar here. BaseActivity.setTitle already skips a null toolbar, and this
        // screen does not call showTitleBack.
        return null;
    }
}
