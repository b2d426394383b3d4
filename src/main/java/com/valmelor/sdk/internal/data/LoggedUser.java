/*
 * Value object for one saved user. It moves between the database, through fromCursor and the
 * repository's value builder, and between Android components as a Parcelable. The pwd field holds
 * the decoded value: fromCursor decodes what the table stores, and the repository encodes it again
 * on write. Equality and hash use uid alone, which is how migration skips old users that are
 * already stored.
 */
package com.valmelor.sdk.internal.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valmelor.sdk.internal.PasswordEncrypt;
import com.valmelor.sdk.util.KYUtils;

/**
 * 已登录用户数据
 */
public class LoggedUser implements Parcelable {

    private String uid;
    private String username;
    private String pwd;
    private String avatar;
    private String app;
    private long loggedTime;

    public LoggedUser() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other mixes up the fields.
     */
    protected LoggedUser(Parcel in) {
        uid = in.readString();
        username = in.readString();
        pwd = in.readString();
        avatar = in.readString();
        app = in.readString();
        loggedTime = in.readLong();
    }


    /**
     * Android uses this creator to unparcel users; it calls the Parcel constructor.
     */
    public static final Parcelable.Creator<LoggedUser> CREATOR = new LoggedUserCreator();

    /**
     * For a user who has just logged in: app comes from KYUtils.getAppName and the time from the
     * current clock.
     */
    public LoggedUser(String uid, String username, String pwd, String avatar) {
        this.uid = uid;
        this.username = username;
        this.pwd = pwd;
        this.avatar = avatar;
        this.app = KYUtils.getAppName();
        this.loggedTime = System.currentTimeMillis();
    }

    /**
     * Used when app and time come from storage, as with rows migrated from the old table.
     */
    public LoggedUser(String uid, String username, String pwd, String avatar, String app,
                      long loggedTime) {
        this.uid = uid;
        this.username = username;
        this.pwd = pwd;
        this.avatar = avatar;
        this.app = app;
        this.loggedTime = loggedTime;
    }

    /**
     * Expects a cursor already positioned on a row of logged_user. Each column is read by name, so
     * the column order in the table does not matter.
     */
    static LoggedUser fromCursor(@NonNull Cursor cursor) {
        final LoggedUser user = new LoggedUser();
        user.setUid(cursor.getString(cursor.getColumnIndex(LoggedUserColumns.COLUMN_UID)));
        user.setUsername(cursor.getString(cursor.getColumnIndex(LoggedUserColumns.COLUMN_USERNAME)));

        final String pwd = cursor.getString(cursor.getColumnIndex(LoggedUserColumns.COLUMN_PWD));
        // Null or empty passwords are kept as they are, so a cleared password is never passed to
        // decode.
        user.setPwd(!TextUtils.isEmpty(pwd) ? PasswordEncrypt.decode(pwd) : pwd);

        user.setAvatar(cursor.getString(cursor.getColumnIndex(LoggedUserColumns.COLUMN_AVATAR)));
        user.setApp(cursor.getString(cursor.getColumnIndex(LoggedUserColumns.COLUMN_APP_NAME)));
        user.setLoggedTime(cursor.getLong(cursor.getColumnIndex(LoggedUserColumns.COLUMN_LOGGED_TIME)));
        return user;
    }

    private void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    private void setLoggedTime(long loggedTime) {
        this.loggedTime = loggedTime;
    }

    private void setPwd(String pwd) {
        this.pwd = pwd;
    }

    private void setUid(String uid) {
        this.uid = uid;
    }

    private void setUsername(String username) {
        this.username = username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        LoggedUser loggedUser = (LoggedUser) obj;
        // Only uid is compared, and two users with null uid count as equal.
        return uid != null ? uid.equals(loggedUser.uid) : loggedUser.uid == null;
    }

    public String getApp() {
        return app;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getLoggedTime() {
        return loggedTime;
    }

    public String getPwd() {
        return pwd;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal uids give equal hashes, and a null uid hashes to 0.
        return uid != null ? uid.hashCode() : 0;
    }

    public void setApp(String app) {
        this.app = app;
    }

    @Override
    public String toString() {
        return "LoggedUser{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", pwd='" + pwd + '\'' +
                ", avatar='" + avatar + '\'' +
                ", app='" + app + '\'' +
                ", loggedTime=" + loggedTime +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(username);
        dest.writeString(pwd);
        dest.writeString(avatar);
        dest.writeString(app);
        dest.writeLong(loggedTime);
    }
}
