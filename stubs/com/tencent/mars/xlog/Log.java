package com.tencent.mars.xlog;

/**
 * Stand-in for the xlog logging library (the README names it): hands each line on to
 * android.util.Log.
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
