package com.my.sxg.core_framework.utils.text;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence cs) {
        return null == cs || cs.length() == 0;
    }

    /**
     * Null gives "", anything else is trimmed, so formatting twice changes nothing.
     */
    public static String format(String str) {
        // trim removes characters at or below U+0020 from both ends.
        return null == str ? "" : str.trim();
    }
}
