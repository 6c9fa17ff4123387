/*
 * Crash reporter that reads the write-error-to-local flag from CoreSdkConfig only once, at
 * construction; later changes to that flag are not picked up.
 */
package com.my.sxg.core_framework.config;

import com.my.sxg.core_framework.crash.BaseReporter;

public class CrashReporter extends BaseReporter {
    public final static String TAG = "d";


    public CrashReporter() {
        this.setWriteErrorToLocal(CoreSdkConfig.getInstance().isWriteErrorToLocal());
    }


    @Override
    protected void setLogPath(String logPath) {
        super.setLogPath(logPath);
    }



}
