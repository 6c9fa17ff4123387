/*
 * Gets the denied list; calling execute() goes on, not calling it ends the request.
 */
package com.my.sxg.core_framework.easypermission;

import android.content.Context;

/**
 * 申请权限前的说明，调用executor.execute()继续申请
 */
public interface PermissionRationale<T> {

    void showRationale(Context context, T data, RequestExecutor executor);
}
