/*
 * Writes log lines through android.util.Log, at DEBUG unless a priority is given.
 */
package com.weldabex.common.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class TLLogger {

    public static void log(String tag, String msg) {
        log(tag, msg, Log.DEBUG);
    }

    /**
     * @param priority android.util.Log 的级别，如 Log.ERROR
     */
    public static void log(String tag, String msg, int priority) {
        // String.valueOf turns a null message into the text null.
        Log.println(priority, tag, String.valueOf(msg));
    }
}
