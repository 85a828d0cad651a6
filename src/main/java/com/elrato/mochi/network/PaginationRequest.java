/*
 * Base for paged requests: holds a page counter starting at 0 that callers reset or advance
 * between executions; retries are off.
 */
package com.elrato.mochi.network;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public abstract class PaginationRequest<T, R> extends RetrofitSpiceRequest<T, R> {

    private int page;

    protected PaginationRequest(Class<T> clazz, Class<R> clazzR) {
        super(clazz, clazzR);
        // 不自动重试
        setRetryPolicy(null);
    }

    public void resetPage() {
        page = 0;
    }

    public void nextPage() {
        page++;
    }

    public int getPage() {
        return page;
    }
}
