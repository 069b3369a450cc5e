/*
 * Shows toasts centred on screen. The toast content is either a TextView styled here (white text
 * on toast_bg with 15dp padding, optionally with a left icon) or a view the caller supplies. The
 * string and resource-id overloads end in the three-argument string method. The boolean picks
 * LENGTH_LONG when true and LENGTH_SHORT otherwise. An empty message, or an exception while
 * building or showing, yields null.
 */
package com.milalix.tinyapp.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.utils.Tools;

/**
 * @describ 弹出框提示
 */
public class AlertMessage {
    /**
     * Opaque white in ARGB.
     */
    private static final int COLOR_TEXT = 0XFFFFFFFF;

    /**
     * 显示提示框
     */
    public static Toast show(Context context, String msg) {
        return show(context, msg, false);
    }

    /**
     * 显示提示框
     */
    public static Toast show(Context context, int msgId) {
        // getString runs outside the try, so an unknown id throws instead of returning null.
        return show(context, context.getString(msgId), false);
    }

    /**
     * 显示提示框
     */
    public static Toast show(Context context, String msg, boolean duration) {
        // Returns the shown toast so a caller can cancel it, or null when msg is empty or any step
        // throws.
        Toast result = null;
        try {
            if (TextUtils.isEmpty(msg)) {
                return result;
            }
            TextView tv = new TextView(context);
            int padding = Tools.getPixelByDip(context, 15);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(params);
            tv.setBackgroundResource(R.drawable.toast_bg);
            tv.setPadding(padding, padding, padding, padding);
            tv.setText(msg);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(COLOR_TEXT);
            result = new Toast(context);
            tv.setText(msg);
            result.setView(tv);
            result.setDuration(duration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            result.setGravity(Gravity.CENTER, 0, 0);
            result.show();
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * 显示提示框
     */
    public static Toast show(Context context, int msgId, boolean duration) {
        return show(context, context.getString(msgId), duration);
    }

    /**
     * 显示提示框
     */
    public Toast show(Context context, View view, boolean duration) {
        // This method is non-static, so it needs an AlertMessage instance. The caller's view is
        // always centred.
        Toast result = null;
        try {
            result = new Toast(context);
            result.setView(view);
            result.setDuration(duration ? Toast.LENGTH_LONG
                    : Toast.LENGTH_SHORT);
            result.setGravity(Gravity.CENTER, 0, 0);
            result.show();
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Returns nothing, keeps the default toast position unless isCenter is true, and drops any
     * exception.
     */
    public static void show(Context context, View view, boolean duration, boolean isCenter) {
        try {
            Toast result = new Toast(context);
            result.setView(view);
            result.setDuration(duration ? Toast.LENGTH_LONG
                    : Toast.LENGTH_SHORT);
            if (isCenter)
                result.setGravity(Gravity.CENTER, 0, 0);
            result.show();
        } catch (Exception e) {
        }
    }

    /**
     * 显示带图片的提示框
     */
    @SuppressWarnings("deprecation")
    public static Toast show(Context context, String msg,
                             boolean duration, int bitmapId) {
        // Like the plain text toast, but with 18sp text and the bitmapId drawable 6px to the left
        // of the text. An invalid id throws inside the try and gives null.
        Toast result = null;
        try {
            if (TextUtils.isEmpty(msg)) {
                return result;
            }
            TextView tv = new TextView(context);
            int padding = Tools.getPixelByDip(context, 15);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(params);
            tv.setBackgroundResource(R.drawable.toast_bg);
            tv.setPadding(padding, padding, padding, padding);
            tv.setText(msg);
            tv.setTextSize(18);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(COLOR_TEXT);
            tv.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(bitmapId), null, null, null);
            tv.setCompoundDrawablePadding(6);
            result = new Toast(context);
            tv.setText(msg);
            result.setView(tv);
            result.setDuration(duration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            result.setGravity(Gravity.CENTER, 0, 0);
            result.show();
        } catch (Exception e) {
            result = null;
        }
        return result;
    }
}
