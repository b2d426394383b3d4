/*
 * Table and column names for logged_records. They are shared by the CREATE statement in
 * DatabaseHelper and by every query and value builder in the repository.
 */
package com.valmelor.sdk.internal.data;

import android.provider.BaseColumns;

/**
 * 谁(用户ID)，什么时间，在那个游戏中，登录了 SDK
 */

public interface LoginRecordColumns extends BaseColumns {

    String TABLE_NAME = "logged_records";

    /**
     * 登录名
     */
    String COLUMN_USERNAME = "username";

    /**
     * 注册的手机号
     */
    String COLUMN_MOBILE = "mobile";

    /**
     * 用户 ID
     */
    String COLUMN_UID = "uid";

    /**
     * 用户的 sessionId
     */
    String COLUMN_SESSION_ID = "session_id";

    /**
     * 登录在哪个游戏中
     */
    String COLUMN_APP_ID = "app_id";

    /**
     * 登录时间
     */
    String COLUMN_LOGGED_TIME = "logged_time";
}
