/*
 * Shows short toasts, optionally centered. A throttled variant keeps its timing in static fields
 * shared by every caller.
 */
package com.brinodex.hybrid.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    private static int GRAVITY = Gravity.CENTER;
    private  static int interval = 1000;
    private static long pastTime = 0;
    private static long currentTime;

    public static void showCenter(Context context,String str){

        Toast toast =  Toast.makeText(context,str, Toast.LENGTH_SHORT);
        toast.setGravity(GRAVITY,0,0);
        toast.show();
    }

    public static void show(Context context,String str){
        Toast.makeText(context,str, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context,int res){
        Toast.makeText(context,context.getString(res), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows only if more than interval ms have passed since the last toast it showed. pastTime
     * changes only when a toast shows, so after one at 5000 ms, calls at 5800 and 5900 are dropped
     * and one at 6001 shows.
     */
    public static void showIntervalTime(Context context, String str){

        currentTime = System.currentTimeMillis();

        if(currentTime-pastTime>interval||pastTime==0){
            Toast.makeText(context,str, Toast.LENGTH_SHORT).show();

            pastTime = System.currentTimeMillis();

        }

    }



}
