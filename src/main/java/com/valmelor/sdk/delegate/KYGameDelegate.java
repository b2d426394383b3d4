/*
 * Declares the in-game operations a delegate handles: login, logout, payment and role reports. It
 * adds these to the activity lifecycle callbacks it inherits.
 */
package com.valmelor.sdk.delegate;

import android.support.annotation.NonNull;

import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;

/**
 * 这里主要处理游戏启动后的业务
 */
public interface KYGameDelegate extends LifecycleDelegate {

    void login();

    void logout();

    void pay(@NonNull PayRequest request);

    void reportCreatedRole(@NonNull RoleInfo info);

    void reportEnterGame(@NonNull String role);

    /**
     * 上报角色信息.
     * 上报角色状态.
     *
     * @param info 角色信息
     */
    void reportRoleInfo(@NonNull RoleInfo info);

}
