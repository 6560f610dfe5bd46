/*
 * Exposes a fixed debug switch, so isDebug always returns true.
 */
package com.weldabex.base;

/**
 * 全局定义
 */
public class TLGlobalDefineProxy {

    private static final boolean DEBUG = true;

    /**
     * 是否为调试模式，调试模式下输出更多日志
     */
    public static boolean isDebug() {
        return DEBUG;
    }
}
