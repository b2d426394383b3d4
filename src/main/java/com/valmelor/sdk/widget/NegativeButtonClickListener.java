/*
 * Handles a tap on the alert's negative button by calling the owner's negative listener, if set,
 * with the dialog and 0 as which, then dismissing the owner.
 */
package com.valmelor.sdk.widget;

import android.view.View;

class NegativeButtonClickListener implements View.OnClickListener {

    final Alerter owner;

    NegativeButtonClickListener(Alerter alerter) {
        this.owner = alerter;
    }

    @Override
    public void onClick(View v) {
        if (owner.negativeListener != null) {
            owner.negativeListener.onClick(owner.getDialog(), 0);
        }
        owner.dismiss();
    }
}
