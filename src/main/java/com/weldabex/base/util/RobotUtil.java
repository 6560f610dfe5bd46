/*
 * Reports whether the system accessibility manager is enabled, which is taken as a sign of
 * automated input.
 */
package com.weldabex.base.util;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/**
 * 自动操作检测
 */
public class RobotUtil {

    /**
     * @return 有无障碍服务在运行 (自动点击工具借助它操作) 时为 true
     */
    public static boolean isAutomated(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // A missing service counts as not automated.
        return manager != null && manager.isEnabled();
    }
}
