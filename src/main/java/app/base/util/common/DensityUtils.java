/*
 * Converts dp to whole pixels by scaling with the context's display density and rounding: 10dp at
 * density 1.5 gives 15.
 */
package app.base.util.common;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
