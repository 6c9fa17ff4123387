/*
 * Goes on with a request; EasyPermission ignores calls after the first one.
 */
package com.my.sxg.core_framework.easypermission;

/**
 * 执行权限申请
 */
public interface RequestExecutor {

    void execute();
}
