/*
 * Decides whether a view counts as on screen by comparing its visible rectangle in window
 * coordinates with its full size.
 */
package com.xm.sdk.ads.common.utils;

import android.graphics.Rect;
import android.view.View;

import com.my.sxg.core_framework.utils.ValidationUtils;

/**
 * View 工具
 */
public class ViewUtils {

    /**
     * View 已显示、已附着到窗口，且可见区域的宽高不少于给定比例
     */
    public static boolean isVisible(View view, float widthRatio, float heightRatio) {
        // Cheap state checks run before any rectangle is computed.
        if (ValidationUtils.isEmpty(view) || !view.isShown() || !view.isAttachedToWindow()) {
            return false;
        }
        // A zero size would let any ratio pass with an empty rectangle, so it is rejected here.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        // Example: a 200×200 view with both ratios 0.5 needs at least 100×100 visible; a ratio of
        // 0 accepts any partly visible view.
        return rect.width() >= view.getWidth() * widthRatio && rect.height() >= view.getHeight() * heightRatio;
    }
}
