/*
 * Measures foreground play time and reports it to the server. recordResumeTime must run on resume
 * before reportGameDuration runs on pause. Time from short sessions is carried in
 * accumulatedDurationMs until a total reaches five seconds. GameDurationCallback clears it only
 * after a report succeeds.
 */
package com.valmelor.sdk.internal.stats;

import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.http.ApiServiceHolder;
import com.valmelor.sdk.util.Logger;

/**
 * 用户在游戏中停留时长统计
 */
public final class GameDurationStats {

  private static final String LOG_TAG = "DurationStats";

  private static final int MIN_DURATION_MS = 5000;

  /**
   * 最近一次恢复前台的时间
   */
  private static long resumeTimeMillis;

  /**
   * 累积时间
   */
  static long accumulatedDurationMs;

  private GameDurationStats() {
  }

  public static void recordResumeTime() {
    Logger.d(LOG_TAG, "onGameResume: 记录当前时间");
    resumeTimeMillis = System.currentTimeMillis();
  }

  public static void reportGameDuration() {
    if (!KYGameSdk.isLogged()) {
      return;
    }
    int appId = KYInnerApi.getInstance().appId();
    UserInfo user = KYGameSdk.loggedUser();
    long currentTimeMillis = System.currentTimeMillis();
    // Example: 3000 ms since resume with nothing carried is below 5000, so it is stored. A later
    // 2500 ms session totals 5500 and is sent as 5 seconds.
    long curDurationMs = (currentTimeMillis - resumeTimeMillis) + accumulatedDurationMs;
    Logger.d(LOG_TAG, "onGamePause: 本次游戏时长 = " + curDurationMs + "ms");
    if (curDurationMs < MIN_DURATION_MS) {
      // curDurationMs already contains the previously accumulated time
      accumulatedDurationMs = curDurationMs;
      Logger.d(LOG_TAG, "onGamePause: 游戏间隔小于5秒，忽略");
      return;
    }
    // Kept until the callback's success resets it to 0, so after a failed report the same time is
    // counted again at the next pause.
    accumulatedDurationMs = curDurationMs;
    ApiServiceHolder.getApi().reportDuration((int) curDurationMs / 1000, user.getUserId(), appId,
            user.getAccessToken(),
            (int) (currentTimeMillis / 1000), false, "https://api.game-platform.example/userinfoingame/gameDuration")
        .enqueue(new GameDurationCallback());
  }

}
