/*
 * Integer error codes passed to OrderCallback.orderFailure.
 */
package com.valmelor.sdk.internal.pay;

/**
 * 支付错误码
 */
public interface PayErrorCodes {

  /**
   * 用户取消
   */
  int CANCEL = 6001;

  /**
   * 参数格式错误
   */
  int VALIDATE = 6002;

  /**
   * 超时
   */
  int TIMEOUT = 6003;

  /**
   * 连接失败
   */
  int CONNECT = 6004;

  /**
   * Used when the server answers with no body or with a business code other than 0 or 1.
   */
  int SERVICE = 6005;

  /**
   * 第三方发起支付错误
   */
  int THIRD_PARTY = 6006;

  /**
   * 未知错误
   */
  int UNKNOWN = 6007;


}
