package com.brinodex.hybrid.measure;

import android.content.Context;

public class MeasureLableProvider {
    /**
     * Reads a string resource through ctx, so ctx must not be null.
     */
    public static String get(Context ctx,String key){

        return ctx.getResources().getString(1);
    }
}
