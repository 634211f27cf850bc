/*
 * Saves and reads the last used IP and port in a private preferences file named history, through
 * the Activity passed to the constructor.
 */
package com.brinodex.hybrid.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    Activity activity;

    public SharedPreferencesUtils(Activity activity){
        this.activity = activity;
    }

    public void saveLast(String lastIP,String lastPort){
        SharedPreferences preferences = activity.getSharedPreferences("history", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lastIP", lastIP);
        editor.putString("lastPort", lastPort);
        // commit writes synchronously, and its success flag is ignored.
        editor.commit();
    }

    public String getLast( String what){
        SharedPreferences preferences = activity.getSharedPreferences("history", Context.MODE_PRIVATE);
        String defaultIP = "192.168.1.1";
        String defaultPort = "3000";
        String result = "";

        if(what.equals("lastIP")){
            result = preferences.getString(what, defaultIP);
        }else if(what.equals("lastPort")){
            result = preferences.getString(what, defaultPort);
        }

        return result;
    }

}
