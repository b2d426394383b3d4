/*
 * Handles the result of a game-duration report. Success clears the accumulated time in
 * GameDurationStats so it is not sent again. Failure only logs, which leaves that time in place
 * for the next report.
 */
package com.valmelor.sdk.internal.stats;

import com.valmelor.sdk.internal.http.ApiError;
import com.valmelor.sdk.internal.http.ResultCallback;
import com.valmelor.sdk.util.Logger;

/**
 * 游戏时长统计上报回调
 */
final class GameDurationCallback extends ResultCallback<Void> {
  @Override
  protected void onError(ApiError error) {
    Logger.d("DurationStats", "onFailure: 游戏时长上报失败");
  }

  @Override
  protected void onSuccess(Void result) {
    // 重置记录
    GameDurationStats.accumulatedDurationMs = 0;
    Logger.d("DurationStats", "onSuccess: 游戏时长上报成功");
  }
}
