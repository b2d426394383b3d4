/*
 * Opens the SDK's SQLite database file in a directory on external storage, makes sure both tables
 * exist, and hands the connection to the migration step before returning it. Both public openers
 * go through createDatabase, so each call opens a new connection.
 */
package com.valmelor.sdk.internal.data;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.BaseColumns;
import android.support.annotation.Nullable;

import java.io.File;

/**
 * 数据库助手
 *
 * 帮助创建一个读写权限数据库
 */

final class DatabaseHelper {

    private static final String ROOT_DIR_NAME = "XKSDK";
    private static final String DB_FILE_NAME = "sdk3.bin";
    private static final int DB_VERSION = 1;

    /**
     * The uid column is UNIQUE, so logged_user can hold at most one row per uid.
     */
    private static final String CREATE_LOGGED_USER_SQL = "CREATE TABLE IF NOT EXISTS " +
            LoggedUserColumns.TABLE_NAME + " (" +
            BaseColumns._ID + " INTEGER PRIMARY KEY," +
            LoggedUserColumns.COLUMN_UID + " TEXT UNIQUE," +
            LoggedUserColumns.COLUMN_USERNAME + " TEXT," +
            LoggedUserColumns.COLUMN_PWD + " TEXT," +
            LoggedUserColumns.COLUMN_AVATAR + " TEXT," +
            LoggedUserColumns.COLUMN_APP_NAME + " TEXT," +
            LoggedUserColumns.COLUMN_LOGGED_TIME + " INTEGER" +
            ")";

    /**
     * uid is UNIQUE here too; insertLoginRecord looks up by uid before inserting, which matches
     * this constraint.
     */
    private static final String CREATE_LOGGED_RECORDS_SQL = "CREATE TABLE IF NOT EXISTS " +
            LoginRecordColumns.TABLE_NAME + " (" +
            BaseColumns._ID + " INTEGER PRIMARY KEY," +
            LoginRecordColumns.COLUMN_USERNAME + " TEXT," +
            LoginRecordColumns.COLUMN_MOBILE + " TEXT," +
            LoginRecordColumns.COLUMN_UID + " TEXT UNIQUE," +
            LoginRecordColumns.COLUMN_SESSION_ID + " TEXT," +
            LoginRecordColumns.COLUMN_APP_ID + " INTEGER," +
            LoginRecordColumns.COLUMN_LOGGED_TIME + " INTEGER" +
            ")";

    /**
     * 打开数据库
     *
     * @see #createDatabase()
     */
    @Nullable
    public static SQLiteDatabase openDatabase() {
        return createDatabase();
    }

    /**
     * Builds a path inside the ROOT_DIR_NAME directory on external storage and creates that
     * directory if it is missing. The file itself is not created here. Any exception yields null,
     * which createDatabase treats as no database.
     */
    @Nullable
    static File getFile(String fileName) {
        try {
            final File externalDir = Environment.getExternalStorageDirectory();
            final File rootDir = new File(externalDir, ROOT_DIR_NAME);
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            return new File(rootDir, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打开一个数据库使得有 SQL 读写权限
     *
     * @see #createDatabase()
     */
    @Nullable
    public static SQLiteDatabase openDatabaseForWrite() {
        // Same as openDatabase: both return the read-write connection from createDatabase.
        return createDatabase();
    }

    /**
     * 创建一个数据库
     *
     * 返回 {@link #ROOT_DIR_NAME} 指向的根目录下数据库 {@link #DB_FILE_NAME}，
     * 并在首次打开时迁移旧数据库的数据
     *
     * @return {@link SQLiteDatabase}
     */
    @Nullable
    private static SQLiteDatabase createDatabase() {

        final File dbFile = getFile(DB_FILE_NAME);
        if (dbFile == null) {
            return null;
        }

        // openOrCreateDatabase creates the file on first use.
        final SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);

        // The version is written on every open, and nothing compares it with an older value.
        database.setVersion(DB_VERSION);
        // IF NOT EXISTS makes both statements harmless on reopen. They must run before migrate,
        // because migration reads from logged_user and inserts into it.
        database.execSQL(CREATE_LOGGED_USER_SQL);
        database.execSQL(CREATE_LOGGED_RECORDS_SQL);

        // Migration is guarded by a preference flag, so after the first run this call is only a
        // flag check.
        DatabaseMigrate.migrate(database);
        return database;
    }
}
