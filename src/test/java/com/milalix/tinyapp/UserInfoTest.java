package com.milalix.tinyapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.AvatarPickActivity;
import com.milalix.tinyapp.activities.MainActivity;
import com.milalix.tinyapp.activities.NickModifyActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.Callable;

import static com.milalix.tinyapp.LoginTest.click;
import static com.milalix.tinyapp.LoginTest.idle;
import static com.milalix.tinyapp.LoginTest.loaded;
import static com.milalix.tinyapp.LoginTest.logIn;
import static com.milalix.tinyapp.LoginTest.next;
import static com.milalix.tinyapp.LoginTest.text;
import static com.milalix.tinyapp.LoginTest.type;
import static com.milalix.tinyapp.LoginTest.waitText;
import static com.milalix.tinyapp.LoginTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoTest extends AppTestBase {

    /**
     * The Mine tab once the logged-in user's info is shown.
     */
    private MainActivity loggedInMineTab() throws Exception {
        MainActivity main = LoginTest.openMineTab();
        logIn(main, "13800000000", "abc123", "登陆成功");
        waitText(main, R.id.user_nick, "小满妈妈");
        return main;
    }

    @Test
    public void birthdayOfUserWithoutOneIsPickedSentAndShown() throws Exception {
        server.addUser("13700000002", "abc123");
        MainActivity main = LoginTest.openMineTab();
        logIn(main, "13700000002", "abc123", "登陆成功");
        waitText(main, R.id.user_birth, "未设置生日");
        click(main, R.id.user_birth);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), picker.getDatePicker().getYear());
        assertEquals(today.get(Calendar.MONTH), picker.getDatePicker().getMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), picker.getDatePicker().getDayOfMonth());
        picker.updateDate(2017, 2, 8);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitToast("生日修改成功");
        waitText(main, R.id.user_birth, "2017-3-8");
        assertEquals(new GregorianCalendar(2017, 2, 8).getTimeInMillis(), server.birthday("13700000002"));
    }

    @Test
    public void nickNameChangeShowsOnMineTab() throws Exception {
        MainActivity main = loggedInMineTab();
        click(main, R.id.user_nick_edit);
        NickModifyActivity nick = next(main, NickModifyActivity.class);
        assertEquals("小满妈妈", text(nick, R.id.et_nick));
        type(nick, R.id.et_nick, "  ");
        click(nick, R.id.bt_save);
        assertEquals("昵称不能为空", latestToast());
        type(nick, R.id.et_nick, "糖糖妈");
        click(nick, R.id.bt_save);
        waitToast("修改成功");
        assertTrue(nick.isFinishing());
        waitText(main, R.id.user_nick, "糖糖妈");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedAvatarIsUploadedAndShown() throws Exception {
        final MainActivity main = loggedInMineTab();
        click(main, R.id.user_avatar);
        AvatarPickActivity pick = next(main, AvatarPickActivity.class);
        Intent picker = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        Bitmap red = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(pick).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        waitToast("头像修改成功");
        assertTrue(pick.isFinishing());
        final ImageView avatar = (ImageView) main.findViewById(R.id.user_avatar);
        waitUntil("red avatar", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (!loaded(avatar)) return false;
                Bitmap bitmap = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
                return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == Color.RED;
            }
        });
    }
}
