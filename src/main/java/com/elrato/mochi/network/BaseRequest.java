/*
 * Fixes a request's response and Retrofit service classes and turns off RoboSpice retries for
 * every subclass.
 */
package com.elrato.mochi.network;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public abstract class BaseRequest<T, R> extends RetrofitSpiceRequest<T, R> {

    protected BaseRequest(Class<T> clazz, Class<R> clazzR) {
        super(clazz, clazzR);
        // 不自动重试
        setRetryPolicy(null);
    }

}
