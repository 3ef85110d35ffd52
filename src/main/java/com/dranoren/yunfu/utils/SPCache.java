/*
 * Wraps one private preferences file that holds every key. Each read and each write fetches it
 * again through the application context, so BaseApplication's context must be set before the first
 * call.
 */
package com.dranoren.yunfu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranoren.yunfu.base.BaseApplication;

/**
 * The app's SharedPreferences, one file for every key.
 */
public class SPCache {
    private static final String NAME = "yunfu";

    private static SharedPreferences prefs() {
        return BaseApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // this sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }
}
