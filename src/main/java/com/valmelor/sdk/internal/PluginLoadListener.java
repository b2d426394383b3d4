/*
 * Receives status text while plugins load, and then a final success or failure.
 */
package com.valmelor.sdk.internal;

public interface PluginLoadListener {

    void onSuccess();
    void onFailure();
    void onProgress(String msg);

}
