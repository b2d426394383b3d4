/*
 * Forwards plugin loading outcomes and progress text to the presenter's view, skipping each update
 * once detachView has set the view to null.
 */
package com.valmelor.sdk.delegate.impl;

import com.valmelor.sdk.internal.PluginLoadListener;

class PluginLoadCallback implements PluginLoadListener {
    final SplashPresenterImpl presenter;

    PluginLoadCallback(SplashPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure() {
        if (presenter.view != null) {
            presenter.view.showLoadPluginFailed();
        }
    }

    @Override
    public void onProgress(String description) {
        if (presenter.view != null) {
            presenter.view.showPluginLoadProgress(description);
        }
    }

    @Override
    public void onSuccess() {
        if (presenter.view != null) {
            presenter.view.showInitCompleted();
        }
    }
}
