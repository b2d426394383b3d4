/*
 * Parcelable creator for LoginRecord. createFromParcel delegates to the Parcel constructor, and
 * newArray returns an array of null slots of the requested size.
 */
package com.valmelor.sdk.internal.data;

import android.os.Parcel;
import android.os.Parcelable;

final class LoginRecordCreator implements Parcelable.Creator<LoginRecord> {

    @Override
    public LoginRecord createFromParcel(Parcel in) {
        return newLoginRecord(in);
    }

    public LoginRecord newLoginRecord(Parcel in) {
        return new LoginRecord(in);
    }

    public LoginRecord[] newLoginRecordArray(int size) {
        return new LoginRecord[size];
    }

    @Override
    public LoginRecord[] newArray(int size) {
        return newLoginRecordArray(size);
    }
}
