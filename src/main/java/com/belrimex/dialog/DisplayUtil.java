package com.belrimex.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

// dimension and alignment helpers
public class DisplayUtil {

    /**
     * dp to whole pixels at the display's density
     */
    public static int dip2px(Context context, float dpValue) {
        return toPx(context, TypedValue.COMPLEX_UNIT_DIP, dpValue);
    }

    /**
     * sp to whole pixels at the display's density and font scale
     */
    public static int sp2px(Context context, float spValue) {
        return toPx(context, TypedValue.COMPLEX_UNIT_SP, spValue);
    }

    /**
     * "left" and "right" give their Gravity; "center" and anything else give Gravity.CENTER
     */
    public static int getAlign(String align) {
        // Comparing from the literal accepts a null align, which falls through to CENTER.
        if ("left".equals(align)) {
            return Gravity.LEFT;
        }
        if ("right".equals(align)) {
            return Gravity.RIGHT;
        }
        return Gravity.CENTER;
    }

    private static int toPx(Context context, int unit, float value) {
        // Math.round picks the nearest pixel: 11sp at density 2 and font scale 1 gives exactly 22,
        // and 1dp at density 1.5 gives 1.5, which rounds to 2.
        return Math.round(TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics()));
    }
}
