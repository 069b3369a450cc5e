/*
 * Wraps the private SharedPreferences file named tinyapp with typed getters and setters, so every
 * key the app stores lives in that one file.
 */
package com.milalix.tinyapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class SPUtil {
    private SharedPreferences mPreferences;

    private SPUtil(Context context) {
        mPreferences = context.getSharedPreferences("tinyapp", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on each call instead of caching one; every instance opens the same
     * preferences file, so values written through one are read through another.
     */
    public static SPUtil getInstance(Context context) {
        return new SPUtil(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    /**
     * Returns null, not an empty string, when the key was never stored.
     */
    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    /**
     * apply writes to disk in the background and returns at once, so no write result or error
     * reaches the caller.
     */
    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
