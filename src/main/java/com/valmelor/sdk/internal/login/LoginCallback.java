package com.valmelor.sdk.internal.login;

import com.valmelor.sdk.bean.LoginResp;

/**
 * 登录回调
 */
public interface LoginCallback {

  /**
   * 登录成功回调
   *
   * @param data 登录响应参数
   */
  void onSuccess(LoginResp data);

  /**
   * 登录失败回调
   */
  void onFailure();

}
