/*
 * Thin wrappers over Log.e; the three-argument form lets the caller pass its own debug flag.
 */
package com.dalvilix.utils;

import android.util.Log;

public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * show为true时才输出日志
     */
    public static void e(String tag, String msg, boolean show) {
        if (show) {
            Log.e(tag, msg);
        }
    }
}
