/*
 * RoboSpice service that owns the Retrofit builder its requests are executed with.
 * createRestAdapterBuilder builds it once and caches it, adding session and app headers to each
 * request, an OkHttp client, and a log level chosen by debug mode. The running instance is stored
 * in a static field so other code can switch the API host at runtime through changeApiHost, which
 * updates the cached builder's endpoint. Gson converts bodies and three threads run requests.
 */
package com.elrato.mochi.network;

import com.google.gson.GsonBuilder;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.Config;
import com.elrato.mochi.core.LocalSession;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

public class RoboSpiceService extends RetrofitGsonSpiceService {

    private String host = "https://api.app.example/api/v6.2";

    /**
     * Set in onCreate and not cleared in onDestroy, so it is null until the service has been
     * created.
     */
    private static RoboSpiceService instance;

    public static RoboSpiceService getContext() {
        return instance;
    }

    public static RoboSpiceService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * If the builder does not exist yet, the new host is used when it is created, because
     * getServerUrl reads this field.
     */
    public void changeApiHost(String host) {
        this.host = host;

        if (builder != null) {
            builder.setEndpoint(getServerUrl());
        }
    }

    private RestAdapter.Builder builder;

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        // Built once; later calls return the same builder, so the interceptor, client and log
        // level are attached only once.
        if (builder == null) {

            builder = super.createRestAdapterBuilder().setRequestInterceptor(new RequestInterceptor() {
                @Override
                public void intercept(RequestFacade requestFacade) {
                    // Read on each request, so login or logout takes effect without rebuilding the
                    // adapter.
                    LocalSession session = LocalSession.getInstance();

                    if (session.hasLogin() && session.getAuthorization() != null &&
                            !session.getAuthorization().equals("")) {
                        requestFacade.addHeader("Authorization", session.getAuthorization());
                    }
                    // Sent on every request; Version and AppVersion carry the same value.
                    requestFacade.addHeader("Package", App.getInstance().getPackageName());
                    requestFacade.addHeader("UMengChannel", App.getInstance().getChannelName());
                    requestFacade.addHeader("Platform", "Android");
                    requestFacade.addHeader("Version", App.getInstance().getVersionInfo());
                    requestFacade.addHeader("AppVersion", App.getInstance().getVersionInfo());

                }
            }).setErrorHandler(new ErrorHandler() {
                @Override
                public Throwable handleError(RetrofitError retrofitError) {

                    // The original RetrofitError is returned unchanged, with or without an HTTP
                    // response.
                    Response r = retrofitError.getResponse();

                    if (r == null) {
                        return retrofitError;
                    }
                    r.getStatus();

                    return retrofitError;
                }
            });

            OkHttpClient client = new com.squareup.okhttp.OkHttpClient();

            // OkClient wraps this client, so interceptors added to it afterwards still apply.
            OkClient ok = new OkClient(client);

            // Passes each request through unchanged.
            client.networkInterceptors().add(new Interceptor() {

                @Override
                public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
                    com.squareup.okhttp.Request request = chain.request();

                    return chain.proceed(request);
                }
            });

            builder.setClient(ok);

            // FULL logs headers, including Authorization, and bodies; non-debug builds log
            // nothing.
            if (Config.isDebugMode()) {
                builder.setLogLevel(RestAdapter.LogLevel.FULL);
            } else {
                builder.setLogLevel(RestAdapter.LogLevel.NONE);
            }
        }
        return builder;
    }

    @Override
    protected Converter createConverter() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        return new GsonConverter(gsonBuilder.create());
    }

    /**
     * Builds a new adapter from the shared builder, using its endpoint at the time of the call.
     */
    public RestAdapter createAdapter() {
        return createRestAdapterBuilder().build();
    }

    @Override
    public int getThreadCount() {
        // At most three requests run at once.
        return 3;
    }

    @Override
    protected String getServerUrl() {
        return host;
    }
}
