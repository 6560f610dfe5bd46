/*
 * Checks three fixed su locations in order, returns true at the first that exists, and returns
 * false if none does.
 */
package com.weldabex.base.util;

import java.io.File;

/**
 * Root 检测
 */
public class RootUtil {

    /**
     * @return 系统中有 su 时为 true
     */
    public static boolean isRooted() {
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
