/*
 * Thin wrappers over android.util.Log that write info, warning and error messages under
 * Config.TAG.
 */
package com.dorrazo.videodownloader.utils;

import android.util.Log;

import com.dorrazo.videodownloader.config.Config;

public class Reporter {

    public static void info(String msg) {
        Log.i(Config.TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(Config.TAG, msg);
    }

    public static void error(String msg) {
        Log.e(Config.TAG, msg);
    }

}
