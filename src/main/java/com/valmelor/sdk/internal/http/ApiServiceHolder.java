/*
 * Builds the Retrofit-generated KYApi once, when this class loads, and hands that single instance
 * to every caller.
 */
package com.valmelor.sdk.internal.http;

public final class ApiServiceHolder {
    private static ApiServiceHolder INSTANCE = new ApiServiceHolder();

    private final KYApi api;

    private ApiServiceHolder() {
        api = RetrofitClient.getRetrofit().create(KYApi.class);
    }

    public static KYApi getApi() {
        return INSTANCE.api;
    }

}
