/*
 * Gathers stateless static helpers: input checks for phone numbers and passwords, number parsing,
 * a random SMS code, MD5 hex hashing, starting activities and links, a network check, dip-to-pixel
 * conversion and a list emptiness test that accepts null.
 */
package com.milalix.tinyapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.milalix.tinyapp.activities.WebViewActivity;
import com.milalix.tinyapp.context.AppContext;

import java.security.MessageDigest;
import java.util.List;
import java.util.Random;

public class Tools {
    public static boolean isMobileNO(String mobile) {
        // Accepts exactly 11 digits that start with 1 followed by a digit from 3 to 9, such as
        // 13812345678; matches needs the whole string to fit the pattern.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * -1 when the text is no number.
     */
    public static int parseInt(String text) {
        try {
            // Trims first, so " 42 " gives 42; null text, letters or a value past the int range
            // all throw inside the try and give -1.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * A four-digit code for the SMS check.
     */
    public static int generateValidateCode() {
        // nextInt(9000) gives 0 to 8999, so the code runs from 1000 to 9999 and always has four
        // digits.
        return 1000 + new Random().nextInt(9000);
    }

    /**
     * 6 to 16 digits or letters.
     */
    public static boolean validatePassWord(String password) {
        return password != null && password.matches("[0-9A-Za-z]{6,16}");
    }

    public static String getMD5(String text) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // %02x keeps the leading zero of small bytes, so each of the 16 digest bytes
                // becomes two characters, giving 32 lowercase hex characters in all.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            // Checked errors from the digest lookup or the encoding are rethrown unchecked, so
            // callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static Intent getIntent(Context context, Class<?> cls) {
        return new Intent(context, cls);
    }

    public static void startActivity(Context context, Class<?> cls) {
        Intent intent = getIntent(context, cls);
        // Only an activity context has a task to start into; from any other context, such as the
        // application, startActivity needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Hands the link to the system browser.
     */
    public static void openLink(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starts from the application context, which has no task of its own, hence the NEW_TASK
        // flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().startActivity(intent);
    }

    /**
     * Opens the link in the app's own WebViewActivity.
     */
    public static void openInnerWebView(String url, String title) {
        Intent intent = getIntent(AppContext.getInstance(), WebViewActivity.class);
        // The extras go under the keys url and title; the receiving activity has to read these
        // same keys.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().startActivity(intent);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null info, which counts as unavailable.
        return info != null && info.isConnected();
    }

    public static int getPixelByDip(Context context, int dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 +
        // 0.5 = 5.0, which is 5 pixels.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
