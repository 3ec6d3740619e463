/*
 * Converts dp to whole pixels: 10 dp at density 2.0 gives (int) 20.5 = 20 px.
 */
package com.dalvilix.utils;

import android.content.Context;

public class DensityUtils {

    /**
     * dp转px，按屏幕密度四舍五入
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
