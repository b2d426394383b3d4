/*
 * Event hooks for statistics backends. The dispatcher implements this too, forwarding each call to
 * every loaded backend.
 */
package com.valmelor.sdk.internal.stats;

import android.app.Activity;
import android.content.Context;

/**
 * 事件统计接口
 */
public interface KYSDKEventStats {

  void init(Context context);

  void onAppStart();

  void onLogged();

  void onPay(int amount);

  void onRegister();

  void onGamePause(Activity curActivity);

  void onGameResume(Activity curActivity);

}
