/*
 * Converts dp to pixels, rounding to the nearest pixel: 10 dp at density 2.75 gives (int)(27.5 +
 * 0.5) = 28.
 */
package com.ts.game.sdk.common.utils;

import android.content.res.Resources;

public class DensityUtils {

    public static int dp2px(Resources resources, float dp) {
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }
}
