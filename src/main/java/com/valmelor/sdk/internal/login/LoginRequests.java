/*
 * Performs the login network call and interprets its result for a LoginCallback. requestLogin adds
 * fields to the caller's parameters and enqueues the request. LoginResponseHandler then passes the
 * Retrofit response to handleLoginResponse, which chooses between success, failure and forced
 * exit.
 */
package com.valmelor.sdk.internal.login;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.bean.LoginResp;
import com.valmelor.sdk.internal.http.ApiServiceHolder;
import com.valmelor.sdk.util.DeviceUtils;
import com.valmelor.sdk.util.KYUtils;

import java.util.Map;

import retrofit2.Response;

public final class LoginRequests {

  private LoginRequests() {
    throw new IllegalStateException("Not instantiation");
  }

  public static void requestLogin(@NonNull Map<String, Object> params,
      @NonNull LoginCallback callback) {
    Context context = KYInnerApi.getInstance().appContext();
    // Writes into the caller's map, so these four keys replace any same-named entries the caller
    // supplied.
    params.put("isid", KYInnerApi.getInstance().releaseId());
    params.put("device", DeviceUtils.getIMEI(context));
    params.put("package", KYUtils.getApplicationId(context));
    params.put("md5value", KYUtils.getApplicationSignature(context));
    ApiServiceHolder.getApi()
        .login(params)
        .enqueue(new LoginResponseHandler(callback));
  }

  static void handleLoginResponse(Response<BaseResponse<LoginResp>> response,
      @NonNull LoginCallback callback) {
    // A non-2xx status, a missing body and any business code other than 0 or 1037 all end in
    // onFailure with no detail.
    if (!response.isSuccessful()) {
      callback.onFailure();
      return;
    }
    BaseResponse<LoginResp> body = response.body();
    if (body == null) {
      callback.onFailure();
    } else {
      if (body.getCode() == 1037) {
        // 非法渠道
        Toast.makeText(KYInnerApi.getInstance().appContext(), "非法渠道", Toast.LENGTH_SHORT).show();
        // Code 1037 shows a toast, then exits after 500 ms on a Handler tied to the calling
        // thread's Looper, so the toast can appear first. Neither callback method is called.
        new Handler()
            .postDelayed(new ExitAppTask(), 500);
      } else if (body.getCode() != 0) {
        callback.onFailure();
      } else {
        callback.onSuccess(body.getData());
      }
    }
  }

}
