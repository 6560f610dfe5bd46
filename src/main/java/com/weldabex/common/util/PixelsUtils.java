/*
 * Converts dp to whole pixels by screen density, rounding to nearest, e.g. 10dp at density 2.75
 * gives 27.5 + 0.5, which truncates to 28.
 */
package com.weldabex.common.util;

import android.content.Context;

/**
 * 像素转换工具类
 */
public class PixelsUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
