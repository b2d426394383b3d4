/*
 * Parcelable creator for LoggedUser. createFromParcel rebuilds one user through the Parcel
 * constructor, and newArray allocates an array of null slots of the requested size.
 */
package com.valmelor.sdk.internal.data;

import android.os.Parcel;
import android.os.Parcelable;

final class LoggedUserCreator implements Parcelable.Creator<LoggedUser> {

    @Override
    public LoggedUser createFromParcel(Parcel source) {
        return newLoggedUser(source);
    }

    public LoggedUser newLoggedUser(Parcel source) {
        return new LoggedUser(source);
    }

    public LoggedUser[] newLoggedUserArray(int newSize) {
        return new LoggedUser[newSize];
    }

    @Override
    public LoggedUser[] newArray(int size) {
        return newLoggedUserArray(size);
    }
}
