/*
 * Converts dp to whole pixels using the display density.
 */
package com.elladex.base.utils;

import android.content.Context;

/**
 * dp 转 px
 */
public class DP2PX {

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5.
        return (int) (dp * density + 0.5f);
    }
}
