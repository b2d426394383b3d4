/*
 * Moves the highlighted loading dot by disabling the dot at the animated index (drawn orange) and
 * re-enabling the previous one (drawn grey).
 */
package com.valmelor.sdk.delegate.impl;

import android.animation.ValueAnimator;
import android.view.View;

class DotsAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final SplashLayoutBuilder builder;

    DotsAnimatorUpdater(SplashLayoutBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        View v = builder.dotsLayout.getChildAt(value);
        // At value 5, reached at the cycle's end, there is no sixth child, so only dot 4 is
        // re-enabled.
        if (v != null) {
            v.setEnabled(false);
        }
        // 上一个点恢复, 首个点的上一个为最后一个点
        v = builder.dotsLayout.getChildAt(value - 1 < 0 ? 4 : value - 1);
        if (v != null) {
            v.setEnabled(true);
        }
    }
}
