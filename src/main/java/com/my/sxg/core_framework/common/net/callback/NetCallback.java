/*
 * Reports a request's outcome and passes back the caller's extras and a response that may be null;
 * failures may also carry the exception.
 */
package com.my.sxg.core_framework.common.net.callback;

import androidx.annotation.Nullable;

import okhttp3.Response;

/**
 * 网络请求回调
 *
 * @param <E> 额外透传的数据类型
 * @param <T> 请求结果的数据类型
 */
public interface NetCallback<E, T> {

    void onSuccess(T data, E extras, @Nullable Response response);

    void onFailure(String msg, E extras, @Nullable Response response, @Nullable Exception e);
}
