package com.valmelor.sdk.util;

import android.content.res.Resources;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before truncating rounds the result: 10dp at density 1.5 gives 15.5, so 15
        // px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
