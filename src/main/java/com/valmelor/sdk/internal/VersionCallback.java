/*
 * Receives the outcome of an update check: failure, a newer app release, or the plugin list when
 * the app is current.
 */
package com.valmelor.sdk.internal;

import com.valmelor.sdk.bean.Version;

import java.util.List;

public interface VersionCallback {

    void onFailure();
    void onNewVersion(Version data);
    void onPluginsReady(List<Version.Plugin> plugins);

}
