/*
 * Permission listener that only logs the granted and denied lists and makes no decision on them.
 */
package com.xm.sdk.ads.common.permission;

import com.my.sxg.core_framework.easypermission.PermissionListener;
import com.my.sxg.core_framework.log.LogUtils;

import java.util.List;

/**
 * 权限申请结果监听，只打印结果
 */
public class PermissionRequestListener implements PermissionListener {

    @Override
    public void onResult(List<String> granted, List<String> denied) {
        // LogUtils.e prints only when logging is in debug mode, as the logging test checks, so
        // with debug off nothing appears.
        LogUtils.e("granted>>" + granted + "\ndenied>>" + denied);
    }
}
