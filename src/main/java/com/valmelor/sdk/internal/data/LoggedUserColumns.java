package com.valmelor.sdk.internal.data;

import android.provider.BaseColumns;

/**
 * 用户表，建表插入的 {@link BaseColumns#_ID}
 * 能确保唯一性，但对唯一性并无用处，因为用
 * {@link LoggedUserColumns#COLUMN_UID} 才是唯一的
 */

public interface LoggedUserColumns extends BaseColumns {

    /**
     * Used both in CREATE TABLE and in raw queries. Rows are told apart by uid, while _ID is
     * assigned by SQLite on insert.
     */
    String TABLE_NAME = "logged_user";

    /**
     * 用户 ID
     */
    String COLUMN_UID = "uid";

    /**
     * 用户名
     */
    String COLUMN_USERNAME = "username";

    /**
     * 用户密码
     */
    String COLUMN_PWD = "pwd";

    /**
     * 用户头像
     */
    String COLUMN_AVATAR = "avatar";

    /**
     * App 应用名
     */
    String COLUMN_APP_NAME = "app_name";

    /**
     * 上次登录时间
     */
    String COLUMN_LOGGED_TIME = "logged_time";
}
