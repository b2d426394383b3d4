/*
 * Handles only a successful role data report by logging a debug line; other outcomes fall to the
 * ResultCallback base class.
 */
package com.valmelor.sdk.delegate.impl;

import com.valmelor.sdk.internal.http.ResultCallback;
import com.valmelor.sdk.util.Logger;

class RoleReportCallback extends ResultCallback<Void> {
    final KYGameDelegateImpl delegate;

    RoleReportCallback(KYGameDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onSuccess(Void bean) {
        Logger.d("KYGameDelegateImpl", "reportRoleInfo: 上报游戏角色数据成功");
    }
}
