package com.brinodex.hybrid.measure;

import android.content.Context;

public class MeasureLableProvider {
    /**
     * Reads the string resource named key through ctx, so ctx must not be null.
     */
    public static String get(Context ctx,String key){

        return ctx.getResources().getString(ctx.getResources().getIdentifier(key, "string", ctx.getPackageName()));
    }
}
