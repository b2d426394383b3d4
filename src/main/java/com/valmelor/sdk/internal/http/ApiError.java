/*
 * Three shared instances cover timeout, failed request and server error, so they can be compared
 * by identity; fromMessage makes a new instance carrying the server's own text.
 */
package com.valmelor.sdk.internal.http;

/**
 * 请求失败的原因.
 */
public final class ApiError {

    public static final ApiError TIMEOUT = new ApiError("网络连接超时");
    public static final ApiError REQUEST_FAILED = new ApiError("网络请求失败");
    public static final ApiError HTTP_ERROR = new ApiError("服务器错误");

    private final String message;

    private ApiError(String message) {
        this.message = message;
    }

    /**
     * 服务器返回的错误信息.
     */
    public static ApiError fromMessage(String message) {
        return new ApiError(message);
    }

    public String getMessage() {
        return message;
    }
}
