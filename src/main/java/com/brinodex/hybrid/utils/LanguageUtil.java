/*
 * Switches the app's resource locale from an integer code by writing a Locale into the Resources
 * configuration and applying it with updateConfiguration.
 */
package com.brinodex.hybrid.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtil {
    public static final int English = 0;
    public static final int Chinese = 1;
    public static final int DE = 1;
    public static final int FR = 2;
    public static final int IT = 3;
    public static final int NL = 4;
    public static final int PL = 5;

    public static void changeLanguage(Activity context, int language){
        Resources resources = context.getResources();//获得res资源对象
        Configuration config = resources.getConfiguration();//获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
        // Any code without its own case, e.g. 9 or a negative value, falls to English through
        // default.
        switch (language) {
            case Chinese:
                config.locale= Locale.SIMPLIFIED_CHINESE; //简体中文
                break;
            case English:
                config.locale= Locale.ENGLISH; //英文
                break;
            case FR:
                config.locale= Locale.FRENCH;// 法语
                break;
            case IT:
                config.locale = Locale.ITALIAN;
                break;
            case NL:
                // Dutch and Polish have no Locale constant, so they are built from their language
                // codes.
                config.locale= new Locale("nl");
                break;
            case PL:
                config.locale= new Locale("pl");
                break;
            default:
                config.locale= Locale.ENGLISH; //英文
        }

        // Applies the edited configuration; the display metrics are passed back unchanged.
        resources.updateConfiguration(config, dm);

    }
}
