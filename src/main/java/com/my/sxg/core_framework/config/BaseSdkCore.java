/*
 * Brings up the SDK core. It validates and binds the host Application and config, then, once per
 * instance, sets up logging, an optional crash handler and the shared OkHttpUtils client. coreInit
 * runs initOutInter before initInter, because initInter reads the context and the config's store
 * directory that initOutInter assigns. Crash, timeout and retry settings are read inside initInter
 * and initNetwork, so they must be set before coreInit to take effect. The permission and
 * network-callback hooks are empty and exist for subclasses to override.
 */
package com.my.sxg.core_framework.config;

import android.app.Application;

import com.my.sxg.core_framework.SdkRuntime;
import com.my.sxg.core_framework.log.LogConfig;
import com.my.sxg.core_framework.net.okhttputils.OkHttpUtils;
import com.my.sxg.core_framework.utils.ValidationUtils;

import java.io.InputStream;
import java.util.logging.Level;

public abstract class BaseSdkCore {

    /**
     * Guards initInter and is set only at its end, so an exception partway through leaves it false
     * and a retry reruns every step.
     */
    private boolean isInstalled = false;
    /**
     * Tag passed to the OkHttpUtils logging setup.
     */
    private final static String TAG = "a";
    protected BaseSdkConfig baseDFTTSdkConfig;
    protected Application mContext;
    /**
     * Copied from SdkRuntime.debug in initOutInter, not from the config's debug flag.
     */
    protected boolean debug;

    //是否处理SDK的Crash
    private boolean isSdkCrashHandler = false;
    //是否需要添加公共参数，比如qid appqid
    private boolean isNeedAddCommonParam = true;
    /**
     * Each timeout defaults to 60 * 1000 = 60000; restCoreConfig restores these same values.
     */
    private long requestConnectTimeout = 60 * 1000;
    private long requestReadTimeout = 60 * 1000;
    private long requestWriteTimeout = 60 * 1000;
    private int requestRetryCount = 3;


    /**
     * sdk core module starti on
     *
     * @param application   : 宿主app的application
     * @param baseDFTTSdkConfig : core sdk的配置
     * @return
     */
    protected BaseSdkCore coreInit(Application application, BaseSdkConfig baseDFTTSdkConfig) {

        // Must come first: initInter uses mContext and baseDFTTSdkConfig, and both are assigned
        // here.
        initOutInter(application, baseDFTTSdkConfig);

        initInter();
        return this;
    }




    protected BaseSdkCore initOutInter(Application application, BaseSdkConfig baseDFTTSdkConfig) {
        // Both checks throw before any field is touched, so a rejected call leaves the earlier
        // state unchanged.
        if (ValidationUtils.isNull(application)) {
            throw new IllegalArgumentException("application can't be null!!!");
        }

        if (ValidationUtils.isNull(baseDFTTSdkConfig)) {
            throw new IllegalArgumentException("Config can't be null!!!");
        }

        this.mContext = application;
        // These setters also forward the context and package name into the CoreSdkConfig
        // singleton.
        baseDFTTSdkConfig.setContext(mContext);
        baseDFTTSdkConfig.setCurrentLibraryPackageName(getCurrentLibraryPackageName());
        this.baseDFTTSdkConfig = baseDFTTSdkConfig;

        this.debug = SdkRuntime.debug;


        return this;
    }




    /**
     * core inner init
     *
     */
    protected void initInter() {
        // A repeated call returns here, so logging, the crash handler and the network are
        // configured only once per instance.
        if (isInstalled) {
            return;
        }
        //初始化log
        LogConfig logConfig = new LogConfig.LogConfigBuilder().setContext(mContext).setDebug(this.debug).setStoreDir(baseDFTTSdkConfig.getStoreDir()).build();
        SdkRuntime.initLog(logConfig);
        //安装crash处理者
        if (isSdkCrashHandler()) {
            new CrashReporter().install(mContext);
        }
        initNetwork(true);
        isInstalled = true;
    }



    /**
     * Returns silently if there is no context. Otherwise it configures the shared OkHttpUtils
     * instance with an empty certificate array, logging under TAG at INFO according to debug, and
     * the current timeout and retry values. Because the instance is shared, the last caller's
     * settings win.
     */
    protected void initNetwork(boolean isInit) {
        if (ValidationUtils.isNull(mContext)) {
            return;
        }

        OkHttpUtils.getInstance().setCertificates(new InputStream[]{}).setLogging(this.debug, TAG, Level.INFO).setConnectTimeout(getRequestConnectTimeout()).setRetryCount(getRequestRetryCount()).setReadTimeout(getRequestReadTimeout()).setWriteTimeout(getRequestWriteTimeout());
    }

    protected void onAbsPermissionGranted(String... permissions) {
    }

    protected void onAbsPermissionDenied(String... permissions) {
    }

    protected void onAbsRationalShow(String... permissions) {
    }


    protected void onUnknowError(String erroMessage) {
    }


    public Application getContext() {
        return mContext;
    }

    public boolean isDebug() {
        return debug;
    }

    protected BaseSdkConfig getAbsCoreFrameworkDFTTSdkConfig() {
        return baseDFTTSdkConfig;
    }

    protected void destory() {
        if (isInstalled) {
        }
    }

    protected void initOtherAfterPermissionAllGranted() {
    }

    /**
     * Only read inside initInter, so it must be set before coreInit.
     */
    public BaseSdkCore setSdkCrashHandler(boolean sdkCrashHandler) {
        isSdkCrashHandler = sdkCrashHandler;
        return this;
    }

    /**
     * Kept on this object only; CoreSdkConfig has its own flag with its own setter.
     */
    public BaseSdkCore setNeedAddCommonParam(boolean needAddCommonParam) {
        isNeedAddCommonParam = needAddCommonParam;
        return this;
    }

    /**
     * Non-positive values are ignored; for example, setRequestConnectTimeout(0) keeps 60000. The
     * same rule applies to the other timeout and retry setters.
     */
    public BaseSdkCore setRequestConnectTimeout(long requestConnectTimeout) {
        if (requestConnectTimeout > 0) {
            this.requestConnectTimeout = requestConnectTimeout;
        }
        return this;
    }

    public BaseSdkCore setRequestRetryCount(int requestRetryCount) {
        if (requestRetryCount > 0) {
            this.requestRetryCount = requestRetryCount;
        }
        return this;
    }

    public BaseSdkCore setRequestReadTimeout(long requestReadTimeout) {
        if (requestReadTimeout > 0) {
            this.requestReadTimeout = requestReadTimeout;
        }
        return this;
    }

    public BaseSdkCore setRequestWriteTimeout(long requestWriteTimeout) {
        if (requestWriteTimeout > 0) {
            this.requestWriteTimeout = requestWriteTimeout;
        }
        return this;
    }

    /**
     * Restores the defaults but leaves isSdkCrashHandler as it is, and does not re-apply them to
     * the network client.
     */
    public BaseSdkCore restCoreConfig() {
        isNeedAddCommonParam = true;
        requestConnectTimeout = 60 * 1000;
        requestReadTimeout = 60 * 1000;
        requestWriteTimeout = 60 * 1000;
        requestRetryCount = 3;

        return this;
    }

    public boolean isSdkCrashHandler() {
        return isSdkCrashHandler;
    }

    public boolean isNeedAddCommonParam() {
        return isNeedAddCommonParam;
    }

    public long getRequestConnectTimeout() {
        return requestConnectTimeout;
    }

    public long getRequestReadTimeout() {
        return requestReadTimeout;
    }

    public long getRequestWriteTimeout() {
        return requestWriteTimeout;
    }

    public int getRequestRetryCount() {
        return requestRetryCount;
    }

    /**
     * The base version returns null; initOutInter stores this result in the config, so subclasses
     * override it to supply a package name.
     */
    public String getCurrentLibraryPackageName() {

        return null;
    }

    protected void sdkHasInitTsFromNetSuccess() {

    }

    protected void sdkHasInitTsFromNetSuccessInner() {
    }

    protected void sdkHasInitTsFromNetErrorInner() {

    }

    protected void sdkHasInitTsFromNetError(String errorMsg) {
    }

}
