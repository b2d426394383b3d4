/*
 * Static entry points for reading and writing saved users and login records. A public method opens
 * a connection through DatabaseHelper, which also ensures the tables exist and runs the one-time
 * migration, then performs one query or write. Inserts behave as upserts: a lookup by username for
 * users, or by uid for records, chooses between insert and update. The private value builders
 * decide which columns and timestamps each path writes.
 */
package com.valmelor.sdk.internal.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.valmelor.sdk.internal.PasswordEncrypt;
import com.valmelor.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 数据仓库
 */

public final class KYSDKRepository {

    private static final String TAG = "KYSDKRepository";

    private KYSDKRepository() {
    }

    /**
     * Both close helpers accept null, so callers can pass a cursor or connection without checking
     * it first.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    private static void closeDatabase(SQLiteDatabase database) {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Builds row values for logged_user. On insert it writes uid and username and keeps the user's
     * own logged time. On update it leaves uid and username unchanged and stamps the current time.
     * The password is stored as PasswordEncrypt.encode of the value held in memory, and
     * LoggedUser.fromCursor decodes it on read.
     */
    static ContentValues createLoggedUserValues(@NonNull LoggedUser loggedUser, boolean isUpdate) {
        final ContentValues values = new ContentValues();
        if (!isUpdate) {
            values.put(LoggedUserColumns.COLUMN_UID, loggedUser.getUid());
            values.put(LoggedUserColumns.COLUMN_USERNAME, loggedUser.getUsername());
        }
        values.put(LoggedUserColumns.COLUMN_PWD, PasswordEncrypt.encode(loggedUser.getPwd()));
        values.put(LoggedUserColumns.COLUMN_AVATAR, loggedUser.getAvatar());
        values.put(LoggedUserColumns.COLUMN_APP_NAME, loggedUser.getApp());
        values.put(LoggedUserColumns.COLUMN_LOGGED_TIME, isUpdate ? System.currentTimeMillis()
                                                                  : loggedUser.getLoggedTime());
        return values;
    }

    /**
     * Unlike the user builder, this one writes every column, uid included, on both paths. Only the
     * logged time differs: the current time on update, the record's own time on insert.
     */
    private static ContentValues createLoginRecordValues(@NonNull LoginRecord loginRecord,
                                                         boolean isUpdate) {

        final ContentValues values = new ContentValues();
        values.put(LoginRecordColumns.COLUMN_USERNAME, loginRecord.getUsername());
        values.put(LoginRecordColumns.COLUMN_MOBILE, loginRecord.getMobile());
        values.put(LoginRecordColumns.COLUMN_UID, loginRecord.getUid());
        values.put(LoginRecordColumns.COLUMN_SESSION_ID, loginRecord.getSessionId());
        values.put(LoginRecordColumns.COLUMN_APP_ID, loginRecord.getAppId());
        values.put(LoginRecordColumns.COLUMN_LOGGED_TIME,
                isUpdate ? System.currentTimeMillis() : loginRecord.getLoggedTime());
        return values;
    }

    /**
     * 删除所有登录记录
     */
    public static void deleteAllLoginRecord() {
        final SQLiteDatabase database = DatabaseHelper.openDatabaseForWrite();
        if (database == null) {
            return;
        }

        Logger.d(TAG, "deleteAllLoginRecord: 删除所有登录记录");

        // A null where clause removes every row of logged_records; logged_user is not touched.
        database.delete(LoginRecordColumns.TABLE_NAME, null, null);
    }

    /**
     * 删除已登录用户密码
     */
    public static void deleteLoggedUserPwd(String username) {
        final SQLiteDatabase database = DatabaseHelper.openDatabaseForWrite();
        if (database == null) {
            return;
        }

        Logger.d(TAG, "deleteLoggedUserPwd: 删除用户密码 username = " + username);

        final ContentValues values = new ContentValues();
        // An empty string is stored rather than NULL. fromCursor skips decoding empty passwords,
        // so this reads back as "".
        values.put(LoggedUserColumns.COLUMN_PWD, "");
        // Matches by username, so every row with that username is cleared. If no row matches,
        // nothing changes.
        database.update(LoggedUserColumns.TABLE_NAME, values,
                LoggedUserColumns.COLUMN_USERNAME + "=?", new String[]{username});
        closeDatabase(database);
    }

    /**
     * 插入已登录用户
     * @param loggedUser 已登录用户
     */
    @WorkerThread
    public static void insertLoggedUser(@NonNull LoggedUser loggedUser) {
        final SQLiteDatabase database = DatabaseHelper.openDatabaseForWrite();
        if (database == null) {
            return;
        }

        Logger.d(TAG, "insertLoggedUser: 开始插入登录用户数据 username = " + loggedUser.getUsername());

        // Existence is checked by username, so logging in again under the same username updates
        // that row instead of adding another.
        final Cursor cursor = database.rawQuery("SELECT * FROM " + LoggedUserColumns.TABLE_NAME +
                        " WHERE " + LoggedUserColumns.COLUMN_USERNAME + "=?",
                new String[]{loggedUser.getUsername()});

        // A null cursor is treated as no match and falls through to the insert.
        if (cursor != null && cursor.getCount() > 0) {
            Logger.d(TAG, "insertLoggedUser: 登录用户数据已存在，开始更新");

            // Rewrites password, avatar, app and time on every row with this username; uid is left
            // as it is.
            updateLoggedUser(database, loggedUser);
        } else {
            final ContentValues values = createLoggedUserValues(loggedUser, false);
            database.insert(LoggedUserColumns.TABLE_NAME, null, values);
        }
        closeCursor(cursor);
        closeDatabase(database);
    }

    @WorkerThread
    public static void insertLoginRecord(@NonNull LoginRecord loginRecord) {
        final SQLiteDatabase database = DatabaseHelper.openDatabaseForWrite();
        if (database == null) {
            return;
        }

        Logger.d(TAG, "insertLoginRecord: 插入登录记录 uid = " + loginRecord.getUid());

        // Records are keyed by uid, matching the UNIQUE uid column, so each user keeps one record
        // whose time is refreshed on every login.
        final Cursor cursor = database.rawQuery("SELECT * FROM " + LoginRecordColumns.TABLE_NAME +
            " WHERE " + LoginRecordColumns.COLUMN_UID + "=?", new String[]{loginRecord.getUid()});

        if (cursor != null && cursor.getCount() > 0) {
            updateLoginRecord(database, loginRecord);
        } else {
            final ContentValues values = createLoginRecordValues(loginRecord, false);
            database.insert(LoginRecordColumns.TABLE_NAME, null, values);
        }
        closeCursor(cursor);
        closeDatabase(database);
    }

    /**
     * 查询最后一次登录记录
     *
     * @return {@link LoginRecord}
     */
    @Nullable
    @WorkerThread
    public static LoginRecord queryLastLoginRecord() {
        final SQLiteDatabase database = DatabaseHelper.openDatabase();
        if (database == null) {
            return null;
        }

        LoginRecord loginRecord = null;

        // Sorting newest logged_time first with LIMIT 0,1 keeps only the most recent login across
        // all users. The result is null when the table is empty.
        final Cursor cursor = database.rawQuery("SELECT * FROM " + LoginRecordColumns.TABLE_NAME +
                " ORDER BY " + LoginRecordColumns.COLUMN_LOGGED_TIME + " DESC LIMIT 0,1", null);

        if (cursor != null && cursor.getCount() > 0) {
            // The cursor starts before the first row, so moveToNext lands on the only row.
            cursor.moveToNext();
            loginRecord = LoginRecord.fromCursor(cursor);
        }
        closeCursor(cursor);
        closeDatabase(database);
        return loginRecord;
    }

    /**
     * 查询已登录用户
     */
    @WorkerThread
    public static List<LoggedUser> queryLoggedUsers() {
        // The list is created before opening, so a failed open returns an empty list rather than
        // null.
        final List<LoggedUser> loggedUsers = new ArrayList<>();

        final SQLiteDatabase database = DatabaseHelper.openDatabase();
        if (database == null) {
            return loggedUsers;
        }

        // The most recently logged-in users come first.
        final Cursor cursor = database.rawQuery("SELECT * FROM " + LoggedUserColumns.TABLE_NAME
                + " order by logged_time DESC", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                loggedUsers.add(LoggedUser.fromCursor(cursor));
            }
        }
        closeCursor(cursor);
        closeDatabase(database);
        return loggedUsers;
    }

    @WorkerThread
    private static void updateLoggedUser(SQLiteDatabase database, @NonNull LoggedUser loggedUser) {
        // Rows are found by username, the same key insertLoggedUser used when it chose to update.
        final String[] whereArgs = new String[]{loggedUser.getUsername()};
        final ContentValues values = createLoggedUserValues(loggedUser, true);
        database.update(LoggedUserColumns.TABLE_NAME, values,
                LoggedUserColumns.COLUMN_USERNAME + "=?", whereArgs);
    }

    /**
     * 更新已登录用户头像
     *
     * @param loginName 登录名
     * @param avatarUrl 头像 URL
     */
    public static void updateLoggedUserAvatar(String loginName, String avatarUrl) {
        final SQLiteDatabase database = DatabaseHelper.openDatabaseForWrite();
        if (database == null) {
            return;
        }

        Logger.d(TAG, "updateLoggedUserPwd: 开始更新已登录用户头像 username = " + loginName);

        final ContentValues values = new ContentValues();
        // Only the avatar changes; the logged time and the other columns stay as they were.
        values.put(LoggedUserColumns.COLUMN_AVATAR, avatarUrl);
        database.update(LoggedUserColumns.TABLE_NAME, values, LoggedUserColumns.COLUMN_USERNAME + "=?",
                new String[]{loginName});
        closeDatabase(database);
    }

    /**
     * 更新已登录用户密码
     * @param loginName   登录名
     * @param newPassword 新密码
     */
    public static void updateLoggedUserPwd(String loginName, String newPassword) {
        final SQLiteDatabase database = DatabaseHelper.openDatabaseForWrite();
        if (database == null) {
            return;
        }

        Logger.d(TAG, "updateLoggedUserPwd: 开始更新已登录用户密码 username = " + loginName);

        final ContentValues values = new ContentValues();
        // Encoded the same way as on insert, so fromCursor can decode it.
        values.put(LoggedUserColumns.COLUMN_PWD, PasswordEncrypt.encode(newPassword));
        database.update(LoggedUserColumns.TABLE_NAME, values, LoggedUserColumns.COLUMN_USERNAME + "=?",
                new String[]{loginName});
        closeDatabase(database);
    }

    private static void updateLoginRecord(SQLiteDatabase database, LoginRecord loginRecord) {
        // Matches by uid, consistent with the lookup in insertLoginRecord.
        final String[] whereArgs = new String[]{loginRecord.getUid()};
        final ContentValues values = createLoginRecordValues(loginRecord, true);
        database.update(LoginRecordColumns.TABLE_NAME, values, LoginRecordColumns.COLUMN_UID + "=?", whereArgs);
    }
}
