/*
 * Adapts the Retrofit callback for payments: throwables go to PayRequests.handleNetworkError and
 * responses go to PayRequests.handlePayResponse.
 */
package com.valmelor.sdk.internal.pay;

import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.bean.Order;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class PayResponseHandler implements Callback<BaseResponse<Order>> {

  final OrderCallback callback;

  PayResponseHandler(OrderCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onFailure(Call<BaseResponse<Order>> call, Throwable t) {
    t.printStackTrace();
    // Both methods drop canceled calls, so cancelling yields neither orderFailure nor
    // orderSuccess. The stack trace still prints.
    if (!call.isCanceled()) {
      PayRequests.handleNetworkError(t, callback);
    }
  }

  @Override
  public void onResponse(Call<BaseResponse<Order>> call, Response<BaseResponse<Order>> response) {
    if (!call.isCanceled()) {
      PayRequests.handlePayResponse(response, callback);
    }
  }
}
