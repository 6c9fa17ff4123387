/*
 * Null and emptiness checks shared by the SDK. `isEmpty(Object)` covers strings, collections, maps
 * and arrays of any type, while `isEmpty(CharSequence)` and `isBlank` cover text only.
 */
package com.my.sxg.core_framework.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 常用的判空工具类
 */
public class ValidationUtils {

    public static boolean isNull(Object obj) {
        return null == obj;
    }

    /**
     * null, an empty CharSequence, Collection or Map, and a zero-length array of any type all
     * count as empty.
     */
    public static boolean isEmpty(Object obj) {
        if (null == obj) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Reflection is used for arrays so that primitive arrays such as int[] are measured too;
        // an Object[] cast would miss them.
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        // Any other non-null object counts as non-empty, so for other types this overload is only
        // a null check.
        return false;
    }

    /**
     * Java picks this overload over `isEmpty(Object)` whenever the argument's static type is
     * CharSequence.
     */
    public static boolean isEmpty(CharSequence cs) {
        return null == cs || cs.length() == 0;
    }

    /**
     * null, empty or whitespace only.
     */
    public static boolean isBlank(CharSequence cs) {
        if (isEmpty(cs)) {
            return true;
        }
        // Returns false at the first non-whitespace char. "  \t" gives true, and " a " stops at
        // index 1 with false.
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
