/*
 * Value object for one login record. It is built from a login or read back from logged_records,
 * and passed between Android components as a Parcelable. Unlike LoggedUser it has public setters
 * and does not override equals, so two records compare by identity.
 */
package com.valmelor.sdk.internal.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class LoginRecord implements Parcelable{

    private String username;
    private String mobile;
    private String uid;
    private String sessionId;
    private int appId;
    private long loggedTime;

    public LoginRecord() {
    }

    /**
     * Reads in the same order writeToParcel writes: username, mobile, uid, session id, app id,
     * then time.
     */
    protected LoginRecord(Parcel in) {
        username = in.readString();
        mobile = in.readString();
        uid = in.readString();
        sessionId = in.readString();
        appId = in.readInt();
        loggedTime = in.readLong();
    }

    /**
     * Android uses this creator to rebuild records from a Parcel.
     */
    public static final Parcelable.Creator<LoginRecord> CREATOR = new LoginRecordCreator();

    /**
     * Stamps the record with the current time, for a login happening now.
     */
    public LoginRecord(String username, String mobile, String uid, String sessionId, int appId) {
        this(username, mobile, uid, sessionId, appId, System.currentTimeMillis());
    }

    public LoginRecord(String username, String mobile, String uid, String sessionId, int appId,
                       long loggedTime) {
        this.username = username;
        this.mobile = mobile;
        this.uid = uid;
        this.sessionId = sessionId;
        this.appId = appId;
        this.loggedTime = loggedTime;
    }

    /**
     * The cursor must already be on a row of logged_records. Each column is read by name, so the
     * table's column order does not matter.
     */
    static LoginRecord fromCursor(@NonNull Cursor cursor) {
        final LoginRecord loginRecord = new LoginRecord();
        loginRecord.setUsername(cursor.getString(cursor.getColumnIndex(LoginRecordColumns.COLUMN_USERNAME)));
        loginRecord.setMobile(cursor.getString(cursor.getColumnIndex(LoginRecordColumns.COLUMN_MOBILE)));
        loginRecord.setUid(cursor.getString(cursor.getColumnIndex(LoginRecordColumns.COLUMN_UID)));
        loginRecord.setSessionId(cursor.getString(cursor.getColumnIndex(LoginRecordColumns.COLUMN_SESSION_ID)));
        // The app id is read as an int from the INTEGER column.
        loginRecord.setAppId(cursor.getInt(cursor.getColumnIndex(LoginRecordColumns.COLUMN_APP_ID)));
        loginRecord.setLoggedTime(cursor.getLong(cursor.getColumnIndex(LoginRecordColumns.COLUMN_LOGGED_TIME)));
        return loginRecord;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAppId() {
        return appId;
    }

    public long getLoggedTime() {
        return loggedTime;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setLoggedTime(long loggedTime) {
        this.loggedTime = loggedTime;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return "LoginRecord{" +
                "username='" + username + '\'' +
                ", mobile='" + mobile + '\'' +
                ", uid='" + uid + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", appId=" + appId +
                ", loggedTime=" + loggedTime +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the contract with the Parcel constructor above.
        dest.writeString(username);
        dest.writeString(mobile);
        dest.writeString(uid);
        dest.writeString(sessionId);
        dest.writeInt(appId);
        dest.writeLong(loggedTime);
    }
}
