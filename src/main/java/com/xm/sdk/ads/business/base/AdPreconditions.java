/*
 * Argument checks that throw unchecked exceptions on failure rather than returning a result.
 */
package com.xm.sdk.ads.business.base;

/**
 * 参数检查
 */
public class AdPreconditions {

    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
