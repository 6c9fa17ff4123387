/*
 * Installs itself as the process-wide default uncaught exception handler. When local writing is
 * on, it saves each crash's stack trace to a timestamped file under the app's files folder, then
 * passes the crash on to the handler that was in place before.
 */
package com.my.sxg.core_framework.crash;

import android.app.Application;

import com.my.sxg.core_framework.config.CoreSdkConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * crash处理者，可把未捕获的异常写到本地，再交给之前的处理者
 */
public class BaseReporter implements Thread.UncaughtExceptionHandler {

    /**
     * 安装前的默认处理者
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * 是否写错误信息到本地
     */
    private boolean isWriteErrorToLocal = false;

    /**
     * crash日志目录
     */
    private String logPath;

    /**
     * Remembers the current default handler, then installs this one in its place.
     */
    public void install(Application app) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping this when the current handler is this object keeps a second install from making
        // the reporter its own delegate, which would recurse without end in uncaughtException.
        if (current != this) {
            defaultHandler = current;
        }
        // The log folder is the store directory from CoreSdkConfig, placed under the app's
        // internal files folder.
        setLogPath(new File(app.getFilesDir(), CoreSdkConfig.getInstance().getStoreDir()).getPath());
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void setWriteErrorToLocal(boolean isWriteErrorToLocal) {
        this.isWriteErrorToLocal = isWriteErrorToLocal;
    }

    protected void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Writing happens before delegating, so the file is on disk before the previous handler
        // runs.
        if (isWriteErrorToLocal && null != logPath) {
            writeToLocal(e);
        }
        // With no previous handler, the exception goes no further than here.
        if (null != defaultHandler) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * Writes the full stack trace to crash_<millis>.log. IO errors are swallowed.
     */
    private void writeToLocal(Throwable e) {
        File dir = new File(logPath);
        dir.mkdirs();
        // The file name uses the current time in milliseconds, for example
        // crash_1700000000000.log.
        File file = new File(dir, "crash_" + System.currentTimeMillis() + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            e.printStackTrace(writer);
        } catch (IOException ignored) {
        }
    }
}
