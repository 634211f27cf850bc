/*
 * Logs info messages tagged with the caller's short class name while ISDEBUG is true.
 */
package com.brinodex.hybrid.utils;

import android.util.Log;

public class DebugUtil {
    public static final boolean ISDEBUG = true;

    public static void LogI( Object context , String msg){
        if(ISDEBUG) {

            // com.example.MainActivity becomes the tag MainActivity, and a null context throws.
            String className = context.getClass().getName();
            String[] clz = className.split("\\.");

            Log.i(clz[clz.length - 1], msg);
        }

    }

}
