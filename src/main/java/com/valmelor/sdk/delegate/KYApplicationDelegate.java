/*
 * Declares a hook that receives the Application when it is created.
 */
package com.valmelor.sdk.delegate;

import android.app.Application;
import android.support.annotation.NonNull;

public interface KYApplicationDelegate {

    void onCreate(@NonNull Application application);

}
