/*
 * Hands out one shared provider whose createClient builds a new OkHttp client on every call, each
 * with 5-second connect, read and write timeouts, no retry after a connection failure, and full
 * request and response logging sent to LogHelper under tag "b".
 */
package com.cyridex.ipnsfcmlib.http;

import java.util.concurrent.TimeUnit;

import com.cyridex.ipnsfcmlib.util.LogHelper;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpProvider {

    private static final String TAG = "b";

    /**
     * One interceptor belongs to the provider, so every client built here shares it, and each
     * createClient call sets its level to BODY again.
     */
    HttpLoggingInterceptor loggingInterceptor =
            new HttpLoggingInterceptor(message -> LogHelper.log(TAG, message));

    private OkHttpProvider() {
    }

    private static OkHttpProvider INSTANCE = new OkHttpProvider();

    public static OkHttpProvider getInstance() {
        return INSTANCE;
    }

    public OkHttpClient createClient() {
        return new OkHttpClient()
                .newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .addInterceptor(loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY))
                .build();
    }
}
