/*
 * Handles a tap on the alert's positive button by calling the owner's positive listener, if set,
 * with the dialog and 0 as which, then dismissing the owner.
 */
package com.valmelor.sdk.widget;

import android.view.View;

class PositiveButtonClickListener implements View.OnClickListener {

    final Alerter owner;

    PositiveButtonClickListener(Alerter alerter) {
        this.owner = alerter;
    }

    @Override
    public void onClick(View v) {
        if (owner.positiveListener != null) {
            owner.positiveListener.onClick(owner.getDialog(), 0);
        }
        owner.dismiss();
    }
}
