/*
 * Shared result reporting for ad loaders. Internal requests report through AdLoadCallback with a
 * list of loader objects, while public entry points report to the caller's IAdListener with a
 * single loaded object of type Y. Both error paths clamp error codes the same way, and both turn
 * an empty success result into error -1003003.
 */
package com.xm.sdk.ads.business.base;

import com.my.sxg.core_framework.utils.ValidationUtils;
import com.xm.sdk.ads.open.api.IAdListener;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AdLoadDispatcher<T extends IAdListener,
        Q extends BaseAd,
        Y> {


    /**
     * A null callback drops the result silently. A null or empty loader list is reported as an
     * error rather than as an empty success.
     */
    public void dispatchSuccessList(AdLoadCallback<CopyOnWriteArrayList<Q>> adCallBack,
                                    CopyOnWriteArrayList<Q> loaders) {
        if (ValidationUtils.isEmpty(adCallBack)) {
            return;
        }
        if (ValidationUtils.isEmpty(loaders)) {
            dispatchError(adCallBack, -1003003);
            return;
        }
        adCallBack.onSuccess(loaders);
    }

    public void dispatchError(AdLoadCallback<CopyOnWriteArrayList<Q>> adCallBack, int errCode) {
        dispatchErrorMessage(adCallBack, errCode, "");
    }

    public void dispatchErrorMessage(AdLoadCallback<CopyOnWriteArrayList<Q>> adCallBack, int errCode, String msg) {
        if (ValidationUtils.isEmpty(adCallBack)) {
            return;
        }
        // Any code greater than -1000000 is replaced by -1000000 and its message is cleared, so
        // only codes at or below that value reach the caller. Example: 0 becomes -1000000 with an
        // empty message, while -1003003 passes through unchanged.
        if (errCode > -1000000) {
            errCode = -1000000;
            msg = "";
        }
        adCallBack.onFailed(errCode, msg);
    }

    protected void notifyError(T listener, int errCode) {
        notifyErrorMessage(listener, errCode, "");
    }

    protected void notifyErrorMessage(T listener, int errCode, String msg) {
        if (ValidationUtils.isEmpty(listener)) {
            return;
        }
        if (errCode > -1000000) {
            errCode = -1000000;
            msg = "";
        }
        listener.onError(errCode, msg);
    }

    /**
     * A null object is reported through notifyError with -1003003, so onAdLoaded never receives
     * null.
     */
    protected void notifyLoaded(T listener, Y obj) {
        if (ValidationUtils.isEmpty(listener)) {
            return;
        }
        if (ValidationUtils.isEmpty(obj)) {
            notifyError(listener, -1003003);
            return;
        }
        listener.onAdLoaded(obj);
    }

    public interface AdLoadCallback<Y> {
        /***
         * 成功
         * @param ads 广告对象
         */
        void onSuccess(Y ads);

        /***
         * 失败
         * @param errCode 错误常量
         * @param errDesc 错误需要描述
         */
        void onFailed(int errCode, String errDesc);
    }


}
