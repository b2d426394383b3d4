/*
 * Copies saved users from the older sdk2.bin database into logged_user, but only while the
 * first_open_database preference is unset or true. migrate checks and clears that flag.
 * migrateData reads both databases into LoggedUser lists, difference keeps the old users whose uid
 * is not already stored, and each one left is inserted with the repository's value builder. The
 * de-duplication relies on LoggedUser equality, which compares uid alone.
 */
package com.valmelor.sdk.internal.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * sdk2.bin 数据库迁移到 sdk3.bin
 */

final class DatabaseMigrate {

    private static final String TAG = "DatabaseMigrate";
    private static final String PREFS_NAME = "prefs";
    /**
     * When this key is absent, the migration has not run yet.
     */
    private static final String FIRST_OPEN_KEY = "first_open_database";

    /**
     * Assigned as the avatar of every user read from the old table.
     */
    private static final String DEFAULT_AVATAR_URL =
        "http://img.sdk-host.example/upload/files/default_head_photo.png";
    private static final String DB_FILE_NAME = "sdk2.bin";

    private DatabaseMigrate() {
    }

    /**
     * Returns the elements of target that source does not contain, compared with equals. Example:
     * source [0,1,2,3,4] and target [0,3,6,9,12] give [6,9,12]. An empty source returns target
     * itself, not a copy, and an empty target returns an immutable empty list. contains scans
     * linearly, so the cost grows with the product of the two sizes.
     */
    private static <T> List<T> difference(List<T> source, List<T> target) {

        if (source.isEmpty()) {
            return target;
        }

        if (target.isEmpty()) {
            return Collections.emptyList();
        }

        final List<T> results = new ArrayList<>();

        for (T t : target) {
            if (!source.contains(t)) {
                results.add(t);
            }
        }

        return results;
    }

    public static void migrate(SQLiteDatabase database) {
        Logger.d(TAG, "startMigrate: 调用迁移数据");

        final SharedPreferences preferences = KYInnerApi.getInstance().appContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Defaults to true, so a fresh install with no stored flag runs the migration.
        final boolean isFirstOpen = preferences.getBoolean(FIRST_OPEN_KEY, true);

        if (isFirstOpen) {
            try {
                Logger.d(TAG, "startMigrate: 第一次打开数据库，开始迁移数据...");

                migrateData(database);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flag is cleared even when migrateData threw, so a migration that failed is not
            // retried on later opens.
            preferences.edit().putBoolean(FIRST_OPEN_KEY, false).apply();
        }
    }

    /**
     * Prints the result of difference on two small lists. Source 0..4 and target 0,3,6,9,12 print
     * 6, 9 and 12.
     */
    public static void printDifferenceDemo(String[] args) {
        final List<Integer> source = new ArrayList<>();
        final List<Integer> target = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            source.add(i);
            target.add(i * 3);
        }

        for (Integer integer : difference(source, target)) {
            System.out.println(integer);
        }
    }

    private static void migrateData(SQLiteDatabase database) {

        // If there is no old file there is nothing to migrate; migrate still clears the flag
        // afterwards.
        final File file = DatabaseHelper.getFile(DB_FILE_NAME);
        if (file == null || !file.exists()) {
            return;
        }

        final List<LoggedUser> newDBData = queryNewLoggedUsers(database);
        Logger.d(TAG, "migrateData: newDBData size = " + newDBData.size());

        // The old database is opened only to read its rows. It is closed before anything is
        // inserted into the new one.
        final SQLiteDatabase oldDB = SQLiteDatabase.openOrCreateDatabase(file, null);
        final List<LoggedUser> oldDBData = queryOldLoggedUsers(oldDB);
        Logger.d(TAG, "migrateData: oldDBData size = " + oldDBData.size());

        oldDB.close();

        // The new rows are the source and the old rows the target, so the result is the old users
        // whose uid is not yet in logged_user. Example: new holds uid A and old holds A and B, so
        // only B is inserted.
        final List<LoggedUser> result = difference(newDBData, oldDBData);

        Logger.d(TAG, "migrateData: 去重后的大小" + result.size());

        for (LoggedUser user : result) {
            // With isUpdate false, uid and username are written and the old logged time is kept.
            // The password goes through PasswordEncrypt.encode on the way in.
            database.insert(LoggedUserColumns.TABLE_NAME, null,
                    KYSDKRepository.createLoggedUserValues(user, false));
        }
        Logger.d(TAG, "migrateData: 数据迁移完成，数据总量" + result.size());
    }

    @NonNull
    private static List<LoggedUser> queryNewLoggedUsers(SQLiteDatabase database) {
        final List<LoggedUser> loggedUsers = new ArrayList<>();

        final Cursor newCursor = database.rawQuery("SELECT * FROM " + LoggedUserColumns.TABLE_NAME, null);
        if (newCursor != null) {

            while (newCursor.moveToNext()) {
                loggedUsers.add(LoggedUser.fromCursor(newCursor));
            }
        }
        if (newCursor != null) {
            newCursor.close();
        }
        return loggedUsers;
    }

    @NonNull
    private static List<LoggedUser> queryOldLoggedUsers(SQLiteDatabase oldDB) {
        final List<LoggedUser> loggedUsers = new ArrayList<>();

        // The old table user_v2 is read by its own column names, which are mapped into LoggedUser
        // fields below.
        final String sql = "SELECT * FROM user_v2;";
        final Cursor oldCursor = oldDB.rawQuery(sql, null);

        if (oldCursor != null) {
            while (oldCursor.moveToNext()) {
                final String uid = oldCursor.getString(oldCursor.getColumnIndex("uuid"));
                final String username = oldCursor.getString(oldCursor.getColumnIndex("unid"));
                final String pwd = oldCursor.getString(oldCursor.getColumnIndex("pawd"));
                final String app = oldCursor.getString(oldCursor.getColumnIndex("game"));
                final long loggedTime = oldCursor.getLong(oldCursor.getColumnIndex("time"));

                loggedUsers.add(new LoggedUser(uid, username, pwd, DEFAULT_AVATAR_URL, app, loggedTime));
            }
        }
        if (oldCursor != null) {
            oldCursor.close();
        }
        return loggedUsers;
    }
}
