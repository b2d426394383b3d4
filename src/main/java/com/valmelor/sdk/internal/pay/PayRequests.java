/*
 * Sends payment requests and turns their results into OrderCallback calls. Both pay overloads
 * validate the request and copy it into a parameter map. They add the logged-in user's id and
 * session token plus the release id, then enqueue an asynchronous call. PayResponseHandler routes
 * its outcome back into handleNetworkError or handlePayResponse. A validation failure is reported
 * synchronously on the caller's thread, with no network call.
 */
package com.valmelor.sdk.internal.pay;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.bean.Order;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.http.ApiServiceHolder;
import com.valmelor.sdk.util.Logger;

import java.net.SocketTimeoutException;
import java.util.Map;

import retrofit2.Response;

public final class PayRequests {

  private static final String LOG_TAG = "KYGameSdk";

  private PayRequests() {
    throw new IllegalStateException("Not instantiation");
  }

  public static void pay(@NonNull PayRequest payRequest, @NonNull OrderCallback callback) {
    // validate() returns null when the request is acceptable. Any non-null text is logged and
    // reported as VALIDATE (6002) with a fixed message.
    String error = payRequest.validate();
    if (error != null) {
      Logger.d(LOG_TAG, "支付失败，参数校验错误 == " + error);
      callback.orderFailure(PayErrorCodes.VALIDATE, "支付参数校验失败");
      return;
    }
    Logger.d(LOG_TAG, "请求支付: == " + payRequest.toString());
    Map<String, Object> map = payRequest.toMap();
    UserInfo userInfo = KYGameSdk.loggedUser();
    map.put("userid", userInfo.getUserId());
    map.put("sessionid", userInfo.getAccessToken());
    map.put("isid", KYInnerApi.getInstance().releaseId());
    enqueuePayment(map, callback);
  }

  public static void pay(@NonNull PayRequest payRequest,
      @Nullable Map<String, Object> extra, @NonNull OrderCallback callback) {
    String error = payRequest.validate();
    if (error != null) {
      Logger.d(LOG_TAG, "支付失败，参数校验错误 == " + error);
      callback.orderFailure(PayErrorCodes.VALIDATE, "支付参数校验失败");
      return;
    }
    Logger.d(LOG_TAG, "请求支付: == " + payRequest.toString());
    Map<String, Object> params = payRequest.toMap();
    UserInfo userInfo = KYGameSdk.loggedUser();
    params.put("userid", userInfo.getUserId());
    params.put("sessionid", userInfo.getAccessToken());
    params.put("isid", KYInnerApi.getInstance().releaseId());
    // Merged after the standard keys, so an extra entry named userid, sessionid or isid, or one
    // matching a request field, replaces that value.
    if (extra != null) {
      params.putAll(extra);
    }
    enqueuePayment(params, callback);
  }

  private static void enqueuePayment(@NonNull Map<String, Object> params,
      @NonNull OrderCallback callback) {
    ApiServiceHolder.getApi().pay(params)
        .enqueue(new PayResponseHandler(callback));
  }

  /**
   * Maps transport failures: a SocketTimeoutException becomes TIMEOUT (6003), and any other
   * throwable becomes CONNECT (6004).
   */
  static void handleNetworkError(Throwable t, @NonNull OrderCallback callback) {
    int code;
    String message;
    if (t instanceof SocketTimeoutException) {
      code = PayErrorCodes.TIMEOUT;
      message = "网络连接超时";
    } else {
      code = PayErrorCodes.CONNECT;
      message = "网络连接失败";
    }
    callback.orderFailure(code, message);
  }

  /**
   * A non-2xx HTTP status gives CONNECT. A 2xx response with no body gives SERVICE.
   */
  static void handlePayResponse(Response<BaseResponse<Order>> response,
                              @NonNull OrderCallback callback) {
    if (response.isSuccessful()) {
      BaseResponse<Order> body = response.body();
      if (body == null) {
        callback.orderFailure(PayErrorCodes.SERVICE, "服务器返回错误");
        return;
      }
      int code = body.getCode();
      Order order = body.getData();
      // Business code 0 succeeds as is. Code 1 also succeeds, but first marks the order with
      // setPayWithXK(true). Any other code, for example 3, fails with SERVICE (6005) and the
      // server's error message, and never reaches orderSuccess.
      switch (code) {
        case 0:
          // Normal behavior.
          break;
        case 1:
          order.setPayWithXK(true);
          break;
        default:
          callback.orderFailure(PayErrorCodes.SERVICE, body.getErrorMsg());
          return;
      }
      callback.orderSuccess(order);
    } else {
      callback.orderFailure(PayErrorCodes.CONNECT, "网络连接失败");
    }
  }

}
