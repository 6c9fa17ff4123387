/*
 * Single-method callback that receives the granted or denied permission list.
 */
package com.my.sxg.core_framework.easypermission;

/**
 * 权限结果回调
 */
public interface PermissionAction<T> {

    void onAction(T data);
}
