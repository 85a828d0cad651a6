/*
 * Sends a subscribe or unsubscribe for one live item. Callers set the id and the flag through the
 * setters before the request runs, and loadDataFromNetwork copies them into a fresh Param posted
 * as the body. The reply's data carries a LiveRemind.
 */
package com.elrato.mochi.network.live;

import com.elrato.mochi.model.LiveRemind;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

public class SubscribeLiveRequest extends BaseRequest<SubscribeLiveRequest.Response, LiveService> {

    private int id;
    private boolean isSubscribe;

    public SubscribeLiveRequest() {
        super(Response.class, LiveService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // A new Param is built on every call, so the values set last before the request runs are
        // the ones sent; id is 0 and is_subscribe is false if their setters were never called.
        Param param = new Param();
        param.id = id;
        param.is_subscribe = isSubscribe;
        return getService().subscribeLive(param);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private LiveRemind live;

        public LiveRemind getLive() {
            return live;
        }
    }

    /**
     * The public field names here are the keys the body is serialized with, so renaming them
     * changes what is sent.
     */
    public static class Param {
        public int id;
        public boolean is_subscribe;
    }
}
