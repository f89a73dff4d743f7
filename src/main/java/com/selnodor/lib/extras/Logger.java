package com.selnodor.lib.extras;

import android.util.Log;

/**
 * The app's logging calls, written to the Android log.
 */
public class Logger {

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
