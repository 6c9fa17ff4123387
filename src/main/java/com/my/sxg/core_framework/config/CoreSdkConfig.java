package com.my.sxg.core_framework.config;

import android.app.Application;

import com.my.sxg.core_framework.utils.text.StringUtils;

/**
 * Process-wide singleton that holds the values mirrored by BaseSdkConfig setters, so code without
 * a config instance can read them. Fields keep their last written value for the life of the
 * process.
 */
public class CoreSdkConfig {

    /**
     * 是否需要添加公共参数，比如qid及appqid
     * 默认为true,进行添加
     */
    protected boolean needAddCommonParam = true;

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
    protected String localStoreDir = "ads_sdk";
    /**
     * 上下文context对象
     */
    protected Application mContext;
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
     * Created lazily by getInstance and never replaced once set.
     */
    private static volatile CoreSdkConfig instance = null;

    /**
     * 内部实例化构造函数
     */
    private CoreSdkConfig() {
        // The store directory starts as "ads_sdk" until setStoreDir is called.
        this.storeDir = this.localStoreDir;
    }

    /**
     * 获取配置实体，单例对象
     *
     * @return
     */
    public static CoreSdkConfig getInstance() {

        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (null == instance) {
            synchronized (CoreSdkConfig.class) {
                //二次验证
                if (null == instance) {
                    instance = new CoreSdkConfig();
                }
            }
        }
        return instance;
    }

    public String getStoreDir() {
        return storeDir;
    }

    public CoreSdkConfig setStoreDir(String storeDir) {
        // A null or empty directory falls back to "ads_sdk" rather than being stored.
        this.storeDir = StringUtils.isEmpty(storeDir) ? localStoreDir : storeDir;
        return this;
    }

    /**
     * 判断是否是调试模式
     * @return 是调试模式返回true，否则返回false
     */
    public boolean isDebug() {
        return this.debug;
    }

    /**
     * 设置是否是debug模式
     * @param debug 调试模式设置true，非调试模式设置false
     * @return 返回配置实例本身
     */
    public CoreSdkConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * 设置app id信息
     * @param appId 合法的app id
     * @return 返回配置实例本身
     */
    public CoreSdkConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * 设置app key
     * @param appKey 合法的app key
     * @return 返回配置实例本身
     */
    public CoreSdkConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    /**
     * 设置app qid
     * @param appQid 合法的app qid
     * @return 返回配置实例本身
     */
    public CoreSdkConfig setAppQid(String appQid) {
        this.appQid = appQid;
        return this;
    }

    /**
     * 设置app type id
     * @param appTypeId 合法的app type id
     * @return 返回配置实例本身
     */
    public CoreSdkConfig setAppTypeId(String appTypeId) {
        this.appTypeId = appTypeId;
        return this;
    }

    /**
     * 设置app soft name
     * @param softName 合法的app soft name
     * @return 返回配置实例本身
     */
    public CoreSdkConfig setSoftName(String softName) {
        this.softName = softName;
        return this;
    }

    /**
     * 设置app soft type
     * @param softType 合法的app soft type
     * @return 返回配置实例本身
     */
    public CoreSdkConfig setSoftType(String softType) {
        this.softType = softType;
        return this;
    }
    /**
     * 设置ads qid
     * @param adsQid 合法的ads qid
     * @return 返回配置实例本身
     */
    public CoreSdkConfig setAdsQid(String adsQid) {
        // Every adsQid passes through StringUtils.format, including values already formatted by
        // BaseSdkConfig.
        this.adsQid = StringUtils.format(adsQid);
        return this;
    }

    /**
     * 设置是否为sdk开启调试模式
     * @param isOpenDebug 是开启调试模式设置true，否则如果非开启调试模式设置false
     * @return 返回配置实例本身
     */
    public CoreSdkConfig setDebugEnabled(boolean isOpenDebug) {
        // Writes the same field as setDebug, so whichever of the two is called last decides the
        // value.
        this.debug = isOpenDebug;
        return this;
    }


    /**
     * 设置是否把错误信息写到本地
     * @param isWriteErrorToLocal 需要写到本地设置true，否则设置false
     * @return 返回配置实例本身
     */
    public CoreSdkConfig setWriteErrorToLocal(boolean isWriteErrorToLocal) {
        this.isWriteErrorToLocal = isWriteErrorToLocal;
        return this;
    }

    /**
     * 设置sdk版本号
     * @param versionName 合法的sdk版本号
     * @return 返回配置实例本身
     */
    public CoreSdkConfig setSdkVersionName(String versionName) {
        this.sdkVersionName = versionName;
        return this;
    }

    /**
     * 设置android上下文
     * @param context android上下文
     * @return 返回配置实例本身
     */
    public CoreSdkConfig setContext(Application context) {
        this.mContext = context;
        return this;
    }

    /**
     * 设置当前基础库包名
     * @param currentLibraryPackageName 合法的当前基础库包名
     * @return 返回配置实例本身
     */
    public CoreSdkConfig setCurrentLibraryPackageName(String currentLibraryPackageName) {
        this.currentLibraryPackageName = currentLibraryPackageName;
        return this;
    }

    /**
     * 设置是否需要添加公共参数，比如qid及appQid等
     */
    public CoreSdkConfig setNeedAddCommonParam(boolean needAddCommonParam) {
        // BaseSdkConfig never calls this. BaseSdkCore keeps its own separate flag, so the two can
        // differ.
        this.needAddCommonParam = needAddCommonParam;
        return this;
    }

    /**
     * 获取App Id
     * @return 合法的App Id
     */
    public String getAppId() {
        return this.appId;
    }

    /**
     * 获取App key
     * @return 合法的App key
     */
    public String getAppKey() {
        return this.appKey;
    }

    /**
     * 获取App Qid
     * @return 合法的App Qid
     */
    public String getAppQid() {
        return this.appQid;
    }

    /**
     * 获取App Type Id
     * @return 合法的App Type Id
     */
    public String getAppTypeId() {
        return this.appTypeId;
    }

    /**
     * 获取软件名称
     * @return 合法的软件名称
     */
    public String getSoftName() {
        return this.softName;
    }

    /**
     * 获取软件类型
     * @return 合法的软件类型
     */
    public String getSoftType() {
        return this.softType;
    }

    /**
     * 获取ADS Qid
     * @return 合法的ADS Qid
     */
    public String getAdsQid() {
        return this.adsQid;
    }

    /**
     * 获取上下文
     * @return 上下文
     */
    public Application getContext() {
        return mContext;
    }

    /**
     * 获取是否把错误信息写到本地
     * @return 需要写到本地返回true，否则返回false
     */
    public boolean isWriteErrorToLocal() {
        return isWriteErrorToLocal;
    }

    /**
     * 获取SDK版本号
     * @return 合法的SDK版本号
     */
    public String getSdkVersionName() {
        return sdkVersionName;
    }

    /**
     * 获取当前基础库包名
     * @return 合法的当前基础库包名
     */
    public String getCurrentLibraryPackageName() {
        return currentLibraryPackageName;
    }

    /**
     * 是否需要添加公共参数，比如qid及appQid等
     */
    public boolean isNeedAddCommonParam() {
        // Defaults to true until setNeedAddCommonParam(false) is called.
        return needAddCommonParam;
    }

    @Override
    public String toString() {
        // The label and the LOCAL_STORE_DIR key match BaseSdkConfig's output, so the two read
        // alike in logs.
        return "CoreFrameworkDFTTSdkConfig{" +
                "LOCAL_STORE_DIR='" + localStoreDir + '\'' +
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
