/*
 * Emptiness checks on text that accept null; both null and a length of zero count as empty.
 */
package com.weldabex.common.util;

/**
 * 文本工具类
 */
public class TextUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }
}
