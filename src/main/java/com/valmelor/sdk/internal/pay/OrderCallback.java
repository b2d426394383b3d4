/*
 * Receives a payment's result: an order, or an error code with a message.
 */
package com.valmelor.sdk.internal.pay;

import android.support.annotation.NonNull;

import com.valmelor.sdk.bean.Order;

public interface OrderCallback {

  void orderSuccess(@NonNull Order order);

  void orderFailure(int errorCode, String errMsg);

}
