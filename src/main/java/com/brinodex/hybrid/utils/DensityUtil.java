package com.brinodex.hybrid.utils;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {

    private static float density;

    /**
     * Takes the density of the given context for dip2px(float); until then the system density is used.
     */
    public static void setNativeDPI(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(float dp) {
        if (density == 0) {
            density = Resources.getSystem().getDisplayMetrics().density;
        }
        return (int) (dp * density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
