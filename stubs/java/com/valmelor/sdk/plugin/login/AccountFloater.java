/*
 * Stand-in for the floater a plugin registers (see LoginActivity): a small label with the account
 * name over the game screen.
 */
package com.valmelor.sdk.plugin.login;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valmelor.sdk.internal.floater.KYFloater;

class AccountFloater implements KYFloater {

    private final String account;
    private TextView view;

    AccountFloater(String account) {
        this.account = account;
    }

    @Override
    public void show(@NonNull Activity activity) {
        removed();
        view = new TextView(activity);
        view.setBackgroundColor(0xCC000000);
        view.setTextColor(0xFFFFFFFF);
        update();
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    @Override
    public void update() {
        if (view != null) {
            view.setText("账号：" + account);
        }
    }

    @Override
    public void toggle() {
        if (view != null) {
            view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void removed() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
