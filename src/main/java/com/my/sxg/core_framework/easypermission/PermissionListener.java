/*
 * Gets both lists at once, and is called before onGranted or onDenied.
 */
package com.my.sxg.core_framework.easypermission;

import java.util.List;

/**
 * 权限申请结果监听
 */
public interface PermissionListener {

    void onResult(List<String> granted, List<String> denied);
}
