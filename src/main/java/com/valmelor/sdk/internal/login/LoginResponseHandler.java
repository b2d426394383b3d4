/*
 * Adapts the Retrofit callback to a LoginCallback: network failures become onFailure, and
 * responses go to LoginRequests.handleLoginResponse.
 */
package com.valmelor.sdk.internal.login;

import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.bean.LoginResp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class LoginResponseHandler implements Callback<BaseResponse<LoginResp>> {

  final LoginCallback callback;

  LoginResponseHandler(LoginCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onFailure(Call<BaseResponse<LoginResp>> call, Throwable t) {
    t.printStackTrace();
    // The stack trace is printed even for canceled calls, but a canceled call never reaches the
    // callback.
    if (!call.isCanceled()) {
      callback.onFailure();
    }
  }

  @Override
  public void onResponse(Call<BaseResponse<LoginResp>> call, Response<BaseResponse<LoginResp>>
      response) {
    if (!call.isCanceled()) {
      LoginRequests.handleLoginResponse(response, callback);
    }
  }
}
