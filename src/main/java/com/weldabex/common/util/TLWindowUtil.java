/*
 * Returns the current display width in pixels from the resources' display metrics.
 */
package com.weldabex.common.util;

import android.content.Context;

/**
 * 窗口工具类
 */
public class TLWindowUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
