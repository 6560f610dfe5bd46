package com.weldabex.base.util;

import android.content.Context;

/**
 * 应用信息工具类
 */
public class AppUtils {

    /**
     * @return the language of the app's current configuration, e.g. "zh"
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
