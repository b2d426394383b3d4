/*
 * Gson maps the server's version reply onto these fields: the newest version code and name, the
 * update's download URL, two force flags and a list of plugins, each plugin with its own name,
 * version number and URL.
 */
package com.valmelor.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 游戏版本信息及插件列表.
 */
public class Version {

    @SerializedName("version_code")
    private int versionCode;

    @SerializedName("version_name")
    private String versionName;

    @SerializedName("download_url")
    private String downloadUrl;

    @SerializedName("force_update")
    private boolean forceUpdate;

    /**
     * The JSON key is force_login, not force_xk_login.
     */
    @SerializedName("force_login")
    private boolean forceXKLogin;

    /**
     * Stays null when the reply has no plugins key, since Gson leaves absent fields at their
     * defaults, so callers need a null check before iterating.
     */
    @SerializedName("plugins")
    private List<Plugin> plugins;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isForceXKLogin() {
        return forceXKLogin;
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }

    @Override
    public String toString() {
        return "Version{versionCode=" + versionCode + ", versionName='" + versionName
                + "', downloadUrl='" + downloadUrl + "', forceUpdate=" + forceUpdate
                + ", forceXKLogin=" + forceXKLogin + ", plugins=" + plugins + '}';
    }

    /**
     * 插件信息.
     */
    public static class Plugin {

        @SerializedName("name")
        private String name;

        @SerializedName("version")
        private int version;

        @SerializedName("download_url")
        private String downloadUrl;

        public String getName() {
            return name;
        }

        public int getVersion() {
            return version;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        @Override
        public String toString() {
            // Prints name and version joined by a dash, so a plugin named login at version 3 shows
            // as login-3, which is how the list appears in Version.toString.
            return name + "-" + version;
        }
    }
}
