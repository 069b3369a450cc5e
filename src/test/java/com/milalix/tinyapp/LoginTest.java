/*
 * Drives login, registration, password recovery and logout as a user would, starting from the Mine
 * tab of MainActivity. After each click that opens a screen, next() builds the activity from the
 * started intent. Results are read from toasts and view text. waitToast and waitText poll where an
 * answer arrives asynchronously, and latestToast() is read at once where the toast is already
 * there after the click's idle. Verification codes come from server.lastCode, so registration and
 * recovery submit the code the server actually issued.
 */
package com.milalix.tinyapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.activities.FindPassActivity;
import com.milalix.tinyapp.activities.LoginActivity;
import com.milalix.tinyapp.activities.MainActivity;
import com.milalix.tinyapp.activities.RegistActivity;
import com.milalix.tinyapp.context.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /**
     * Runs the tasks due on the main looper, so each click's posted effects happen before the next
     * check.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * No idle here; the typed text is read only when the next click runs.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The main screen with the Mine tab tapped, as a user opens it.
     */
    static MainActivity openMineTab() {
        // setup() brings the activity to resumed. Tapping tab_3 then opens the Mine tab, which
        // holds the login, register and logout buttons.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_3);
        return main;
    }

    /**
     * Builds the screen the last click started, as the system would.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the next started intent off the queue, and the class check
        // fails the test if the click opened a different screen. The same intent is passed on, so
        // its extras reach the new activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void waitToast(final String text) throws Exception {
        waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(latestToast());
            }
        });
    }

    static void waitText(final Activity activity, final int id, final String text) throws Exception {
        waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    /**
     * Taps 登录 on the Mine tab and logs in; the login screen's answer is returned.
     */
    static LoginActivity logIn(MainActivity main, String phone, String pass, String answer) throws Exception {
        click(main, R.id.bt_login);
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.tv_login_username, phone);
        type(login, R.id.tv_login_password, pass);
        click(login, R.id.login_btn);
        // Polled rather than read at once, because the answer to the login request arrives
        // asynchronously.
        waitToast(answer);
        return login;
    }

    /**
     * A picture that Picasso delivered (not a placeholder from the resources).
     */
    static boolean loaded(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A drawable built from a resource records a positive resource id in its shadow, while a
        // bitmap decoded from fetched data records none. So a value of <= 0 tells a loaded avatar
        // from a placeholder.
        return drawable instanceof BitmapDrawable && shadowOf(drawable).getCreatedFromResId() <= 0;
    }

    @Test
    public void loginShowsUserOnMineTab() throws Exception {
        final MainActivity main = openMineTab();
        // A successful login finishes the login screen, and the Mine tab then fills in the
        // nickname, avatar and birth date.
        assertTrue(logIn(main, "13800000000", "abc123", "登陆成功").isFinishing());
        waitText(main, R.id.user_nick, "小满妈妈");
        waitUntil("avatar", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded((ImageView) main.findViewById(R.id.user_avatar));
            }
        });
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(1474171200000L);
        // Expected as year-month-day in the default time zone, without zero padding.
        // Calendar.MONTH counts from 0, so a date in March gives month 3.
        assertEquals(birth.get(Calendar.YEAR) + "-" + (birth.get(Calendar.MONTH) + 1) + "-" + birth.get(Calendar.DAY_OF_MONTH),
                text(main, R.id.user_birth));
        assertTrue(shown(main, R.id.user_avatar) && shown(main, R.id.bt_logout) && !shown(main, R.id.bt_login));
    }

    @Test
    public void loginErrorsKeepScreenOpen() throws Exception {
        MainActivity main = openMineTab();
        // The same login screen is reused for three failures: a wrong password, an unknown phone,
        // and a stopped server, which gives the network toast. Through all of them the screen
        // stays open and the Mine tab still offers login.
        LoginActivity login = logIn(main, "13800000000", "wrong1", "密码错误");
        type(login, R.id.tv_login_username, "13811112222");
        click(login, R.id.login_btn);
        waitToast("用户不存在");
        server.stop();
        click(login, R.id.login_btn);
        waitToast("请检查网络稍后重试");
        assertTrue(!login.isFinishing() && shown(main, R.id.bt_login));
    }

    @Test
    public void registerThenLogin() throws Exception {
        MainActivity main = openMineTab();
        click(main, R.id.bt_regist);
        RegistActivity regist = next(main, RegistActivity.class);
        type(regist, R.id.regist_phone, "13912345678");
        click(regist, R.id.regist_get_code);
        waitToast("验证码已发送");
        // The countdown reads 59 straight after sending; in the recovery test, waitText lets it
        // reach 58.
        assertEquals("59秒后重发", text(regist, R.id.regist_get_code));
        type(regist, R.id.regist_code, server.lastCode("13912345678"));
        type(regist, R.id.regist_pass0, "pass99");
        type(regist, R.id.regist_pass1, "pass99");
        click(regist, R.id.regist_submit);
        waitToast("注册成功");
        assertTrue(regist.isFinishing());
        logIn(main, "13912345678", "pass99", "登陆成功");
        // A newly registered user's nickname is built from the last four digits of the phone, so
        // 13912345678 gives 5678.
        waitText(main, R.id.user_nick, "用户5678");
    }

    @Test
    public void registerRulesAndServerAnswer() throws Exception {
        MainActivity main = openMineTab();
        click(main, R.id.bt_regist);
        RegistActivity regist = next(main, RegistActivity.class);
        // Each rule is tried by changing one field at a time: a 7-digit phone, a submit before any
        // code is sent, a wrong code, a 3-character password, and two passwords that differ.
        type(regist, R.id.regist_phone, "1370000");
        click(regist, R.id.regist_get_code);
        assertEquals("手机号不符合规则", latestToast());
        type(regist, R.id.regist_phone, "13700000001");
        click(regist, R.id.regist_submit);
        assertEquals("请先验证手机", latestToast());
        click(regist, R.id.regist_get_code);
        waitToast("验证码已发送");
        type(regist, R.id.regist_code, "0");
        click(regist, R.id.regist_submit);
        assertEquals("验证码不正确", latestToast());
        type(regist, R.id.regist_code, server.lastCode("13700000001"));
        type(regist, R.id.regist_pass0, "abc");
        click(regist, R.id.regist_submit);
        assertEquals("密码由6-16数字或字母组成的哦", latestToast());
        type(regist, R.id.regist_pass0, "abc123");
        type(regist, R.id.regist_pass1, "abc124");
        click(regist, R.id.regist_submit);
        assertEquals("两次输入密码不相等", latestToast());
        type(regist, R.id.regist_pass1, "abc123");
        type(regist, R.id.regist_phone, "13800000000");
        click(regist, R.id.regist_submit);
        // The already-registered phone is the last check and the only submit here whose answer is
        // waited for; the screen stays open afterwards.
        waitToast("该手机号已注册");
        assertTrue(!regist.isFinishing());
    }

    @Test
    public void findPassCodeStepsAndNewPasswordLogsIn() throws Exception {
        MainActivity main = openMineTab();
        click(main, R.id.bt_login);
        LoginActivity login = next(main, LoginActivity.class);
        click(login, R.id.container_find_account);
        FindPassActivity find = next(login, FindPassActivity.class);
        ViewFlipper steps = (ViewFlipper) find.findViewById(R.id.vf_step_change);
        type(find, R.id.find_phone, "13800000000");
        click(find, R.id.find_get_code);
        waitToast("验证码已发送");
        waitText(find, R.id.find_get_code, "58秒后重发");
        String code = server.lastCode("13800000000");
        // Picks a code that cannot match: 4321 if the issued code is 1234, otherwise 1234.
        type(find, R.id.find_code, code.equals("1234") ? "4321" : "1234");
        click(find, R.id.goto_step_2);
        assertEquals("验证码不正确", latestToast());
        // The wrong code keeps the flipper on step 0. The right code moves it to step 1, and
        // btn_left goes back to step 0 without closing the screen.
        assertEquals(0, steps.getDisplayedChild());
        type(find, R.id.find_code, code);
        click(find, R.id.goto_step_2);
        assertEquals(1, steps.getDisplayedChild());
        click(find, R.id.btn_left);
        assertTrue(steps.getDisplayedChild() == 0 && !find.isFinishing());
        // The correct code is still in the field, so goto_step_2 moves forward again without
        // typing it anew.
        click(find, R.id.goto_step_2);
        type(find, R.id.find_pass0, "fresh88");
        type(find, R.id.find_pass1, "fresh88");
        click(find, R.id.btn_submit);
        waitToast("密码修改成功");
        assertTrue(find.isFinishing());
        // Logging in with the new password shows that the change reached the server.
        logIn(main, "13800000000", "fresh88", "登陆成功");
    }

    @Test
    public void logoutShowsLoginButtonsAgain() throws Exception {
        MainActivity main = openMineTab();
        logIn(main, "13800000000", "abc123", "登陆成功");
        waitText(main, R.id.user_nick, "小满妈妈");
        click(main, R.id.bt_logout);
        // Checked without waiting: logout updates the Mine tab within the click's idle and clears
        // the login held by AppContext.
        assertTrue(shown(main, R.id.bt_login) && shown(main, R.id.bt_regist) && !shown(main, R.id.bt_logout));
        assertTrue(!shown(main, R.id.user_avatar) && !shown(main, R.id.ll_nick_area) && !AppContext.getInstance().hasUserLogin());
    }
}
