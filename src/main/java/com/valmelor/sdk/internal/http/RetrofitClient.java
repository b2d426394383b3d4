/*
 * Lazily builds the single Retrofit instance used by the SDK. It pairs the decrypting Gson
 * converter with an OkHttp client that has 10-second connect and read timeouts, the signing
 * interceptor, an optional server override and, when Logger.debug() is true, body logging.
 * Interceptors run in the order they are added, so signing sees the original host before any
 * override rewrites it, and logging sees the final signed body.
 */
package com.valmelor.sdk.internal.http;

import com.valmelor.sdk.util.Logger;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

final class RetrofitClient {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built client to
     * other threads.
     */
    private volatile static RetrofitClient INSTANCE;

    private final Retrofit retrofit;

    private RetrofitClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
        builder.addInterceptor(SignInterceptor.create());
        // -Dky.sdk.server=http://host:port sends every request to that server, path and query kept.
        final HttpUrl server = HttpUrl.parse(System.getProperty("ky.sdk.server", ""));
        if (server != null) {
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(chain.request().url().newBuilder()
                            .scheme(server.scheme()).host(server.host()).port(server.port()).build())
                    .build()));
        }
        if (Logger.debug()) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT);
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(interceptor);
        }
        OkHttpClient client = builder.build();
        retrofit = new Retrofit.Builder().addConverterFactory(
                GsonConverterFactoryWrapper.create(true))
                .client(client)
                .baseUrl("https://api.sdk.example/")
                .build();
    }

    static Retrofit getRetrofit() {
        return getInstance().retrofit;
    }

    private static RetrofitClient getInstance() {
        if (INSTANCE == null) {
            synchronized (RetrofitClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RetrofitClient();
                }
            }
        }
        return INSTANCE;
    }

}
