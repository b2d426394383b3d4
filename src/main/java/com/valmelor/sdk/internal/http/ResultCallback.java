/*
 * Adapts Retrofit's callback to the SDK's BaseResponse envelope: each completed, non-cancelled
 * call ends in exactly one of onSuccess or onError, followed by onFinish. Subclasses implement
 * onSuccess and may override the two hooks; the Retrofit entry points are final, so this order
 * can't be bypassed.
 */
package com.valmelor.sdk.internal.http;

import com.valmelor.sdk.bean.BaseResponse;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResultCallback<T> implements Callback<BaseResponse<T>> {


    protected abstract void onSuccess(T data);

    protected void onFinish() {
    }

    protected void onError(ApiError error) {
    }

    @Override
    public final void onFailure(Call<BaseResponse<T>> call, Throwable t) {
        t.printStackTrace();
        // A cancelled call reports nothing, not even onFinish.
        if (!call.isCanceled()) {
            ApiError error;
            if (t instanceof SocketTimeoutException) {
                error = ApiError.TIMEOUT;
            } else {
                error = ApiError.REQUEST_FAILED;
            }
            onError(error);
            onFinish();
        }
    }

    @Override
    public final void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
        if (!call.isCanceled()) {
            ApiError error;
            if (response.isSuccessful()) {
                BaseResponse<T> body = response.body();
                if (body == null) {
                    error = ApiError.REQUEST_FAILED;
                    onError(error);
                } else if (body.getCode() == 0) {
                    onSuccess(body.getData());
                } else {
                    error = ApiError.fromMessage(body.getErrorMsg());
                    onError(error);
                }
            } else {
                error = ApiError.HTTP_ERROR;
                onError(error);
            }
            onFinish();
        }
    }
}
