/*
 * Sends error and info messages to android.util.Log; the one-argument e uses the tag "yunfu", and
 * a null message is logged as "null".
 */
package com.dranoren.yunfu.utils.log;

/**
 * The app's log: android.util.Log under one default tag.
 */
public class Log {
    private static final String TAG = "yunfu";

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}
