/*
 * Holds the SDK's configuration values and mirrors each setter into the process-wide CoreSdkConfig
 * singleton, so code that reaches only the singleton sees the same values. Every setter stores the
 * value locally, forwards it to the singleton, and returns this so calls can be chained. The
 * constructor sets the default store directory and asks the subclass for the version name, which
 * it pushes into the singleton. Getters read only the local fields, so a value written straight to
 * the singleton later is not reflected here.
 */
package com.my.sxg.core_framework.config;

import android.app.Application;

import com.my.sxg.core_framework.utils.text.StringUtils;

/**
 * core的配置类
 */
public abstract class BaseSdkConfig {

    /**
     * 是否写错误信息到本地
     */
    protected boolean isWriteErrorToLocal = false;

    /**
     * 是否debug模式
     */
    protected boolean debug;
    /**
     * sdk版本号,由对应子类重写对应的方法提供
     */
    private String sdkVersionName = "";
    /**
     * 配置存储的文件目录
     */
    protected String storeDir;

    /**
     * 本地存储文件目录名
     */
    protected String LOCAL_STORE_DIR = "ads_sdk";
    /**
     * 上下文context对象
     */
    protected Application mContext;
    /**
     * core处理对象类
     */
    private CoreSdkConfig coreFrameworkDFTTSdkConfig = CoreSdkConfig.getInstance();
    /**
     * appid
     */
    protected String appId;

    /**
     * appKey
     */
    protected String appKey;


    /**
     * 软件全局唯一名称
     */
    protected String appQid;

    /**
     * ads的qid
     */
    protected String adsQid;

    /**
     * appType
     */
    protected String appTypeId;

    /**
     * 软件名称
     */
    protected String softName;

    /**
     * 软件类型
     */
    protected String softType;

    /**
     * 当前基础库包名
     */
    protected String currentLibraryPackageName;


    /**
     * Field initializers run before this body, so the singleton reference is already filled in.
     * initSdkVersionName is called from the superclass constructor, before any subclass field
     * initializers have run.
     */
    public BaseSdkConfig() {
        // The store directory stays "ads_sdk" until setStoreDir is called; the singleton keeps its
        // own default.
        this.storeDir = LOCAL_STORE_DIR;
        // A subclass implementation that returns one of its own instance fields will see that
        // field's default value here, because the field is not yet initialized.
        this.sdkVersionName = initSdkVersionName();
        if (null == coreFrameworkDFTTSdkConfig) {
            coreFrameworkDFTTSdkConfig =  CoreSdkConfig.getInstance();
        }
        // Every new config instance overwrites the version name that all singleton readers see.
        coreFrameworkDFTTSdkConfig.setSdkVersionName(sdkVersionName);
    }

    /**
     * 初始化sdk Version ，由子类重写
     *
     * @return
     */
    public abstract String initSdkVersionName();

    public String getStoreDir() {
        return storeDir;
    }

    public BaseSdkConfig setStoreDir(String storeDir) {
        // Input that StringUtils.isEmpty treats as empty falls back to LOCAL_STORE_DIR, so both
        // this object and the singleton end up with "ads_sdk".
        this.storeDir = StringUtils.isEmpty(storeDir) ? LOCAL_STORE_DIR : storeDir;
        coreFrameworkDFTTSdkConfig.setStoreDir(this.storeDir);
        return this;
    }

    public BaseSdkConfig setDebug(boolean debug) {
        // Only stored and forwarded; BaseSdkCore takes its own debug flag from SdkRuntime.debug,
        // not from this value.
        this.debug = debug;
        coreFrameworkDFTTSdkConfig.setDebug(this.debug);
        return this;
    }

    public BaseSdkConfig setAppId(String appId) {
        this.appId = appId;
        coreFrameworkDFTTSdkConfig.setAppId(this.appId);
        return this;
    }


    /**
     * BaseSdkCore.initOutInter calls this with its getCurrentLibraryPackageName(), which returns
     * null unless a subclass overrides it.
     */
    public BaseSdkConfig setCurrentLibraryPackageName(String currentLibraryPackageName) {
        this.currentLibraryPackageName = currentLibraryPackageName;
        coreFrameworkDFTTSdkConfig.setCurrentLibraryPackageName(this.currentLibraryPackageName);
        return this;
    }

    public BaseSdkConfig setAppKey(String appKey) {
        this.appKey = appKey;
        coreFrameworkDFTTSdkConfig.setAppKey(this.appKey);
        return this;
    }


    /**
     * 设置app Qid 传入的Qid会被格式处理
     *
     * @param appQid
     * @return
     */
    public BaseSdkConfig setAppQid(String appQid) {

        // The single-argument form always requests formatting.
        return setAppQid(appQid,true);
    }

    /**
     * 设置app Qid 传入的Qid是否被格式处理
     *
     * @param appQid
     * @param isFormatAppQid 是否对appQid格式化处理
     * @return
     */
    public BaseSdkConfig setAppQid(String appQid, boolean isFormatAppQid) {
        // When formatting is requested, the operateAppQid hook rewrites the value before it is
        // stored and forwarded.
        if (isFormatAppQid) {
            appQid = operateAppQid(appQid);
        }

        this.appQid = appQid;
        coreFrameworkDFTTSdkConfig.setAppQid(this.appQid);
        return this;
    }

    /**
     * Extension point for subclasses; the base version returns its input unchanged, null included.
     */
    protected String operateAppQid(String appQid) {

        return appQid;
    }


    public BaseSdkConfig setAppTypeId(String appTypeId) {
        this.appTypeId = appTypeId;
        coreFrameworkDFTTSdkConfig.setAppTypeId(this.appTypeId);
        return this;
    }

    public BaseSdkConfig setSoftName(String softName) {
        this.softName = softName;
        coreFrameworkDFTTSdkConfig.setSoftName(this.softName);
        return this;
    }

    public BaseSdkConfig setSoftType(String softType) {
        this.softType = softType;
        coreFrameworkDFTTSdkConfig.setSoftType(this.softType);
        return this;
    }

    public BaseSdkConfig setAdsQid(String adsQid) {
        // Unlike the other string setters, this one passes the value through StringUtils.format
        // before storing it. The singleton's setAdsQid then applies format again to the already
        // formatted value.
        this.adsQid = StringUtils.format(adsQid);
        coreFrameworkDFTTSdkConfig.setAdsQid(this.adsQid);
        return this;
    }


    public BaseSdkConfig setWriteErrorToLocal(boolean isWriteErrorToLocal) {
        this.isWriteErrorToLocal = isWriteErrorToLocal;
        coreFrameworkDFTTSdkConfig.setWriteErrorToLocal(this.isWriteErrorToLocal);
        return this;
    }

    /**
     * BaseSdkCore.initOutInter calls this with the host Application, so the context is set during
     * core init even if the caller never sets it.
     */
    public BaseSdkConfig setContext(Application context) {
        this.mContext = context;
        coreFrameworkDFTTSdkConfig.setContext(this.mContext);
        return this;
    }

    public boolean isDebug() {
        return debug;
    }


    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }


    public String getAppQid() {
        return appQid;
    }

    public String getAppTypeId() {
        return appTypeId;
    }

    public String getSoftName() {
        return softName;
    }

    public String getSoftType() {
        return softType;
    }

    public String getAdsQid() {
        return adsQid;
    }

    public Application getContext() {
        return mContext;
    }

    public boolean isWriteErrorToLocal() {
        return isWriteErrorToLocal;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public String getCurrentLibraryPackageName() {
        return currentLibraryPackageName;
    }

    /**
     * Writes made through the returned singleton bypass this object's fields.
     */
    public CoreSdkConfig getCoreFrameworkDFTTSdkConfig() {
        return coreFrameworkDFTTSdkConfig;
    }

    @Override
    public String toString() {
        // Lists only this object's local fields, not the singleton's copies.
        return "CoreFrameworkDFTTSdkConfig{" +
                "LOCAL_STORE_DIR='" + LOCAL_STORE_DIR + '\'' +
                ", storeDir='" + storeDir + '\'' +
                ", debug=" + debug +
                ", mContext=" + mContext +
                ", isWriteErrorToLocal=" + isWriteErrorToLocal +
                ", sdkVersionName='" + sdkVersionName + '\'' +
                ", appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", appQid='" + appQid + '\'' +
                ", adsQid='" + adsQid + '\'' +
                ", appTypeId='" + appTypeId + '\'' +
                ", softName='" + softName + '\'' +
                ", softType='" + softType + '\'' +
                ", currentLibraryPackageName='" + currentLibraryPackageName + '\'' +
                '}';
    }
}
