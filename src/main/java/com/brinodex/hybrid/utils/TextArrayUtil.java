/*
 * Builds label arrays for channel selectors, either numbered CH labels or strings looked up from
 * resource IDs.
 */
package com.brinodex.hybrid.utils;

import android.content.res.Resources;

public class TextArrayUtil {

    /**
     * A count of 3 gives CH1, CH2, CH3, and a negative count throws NegativeArraySizeException.
     */
    public static String[] getChannelTexts(int count ){
        String[] texts = new String[count];
        for(int i =0;i<texts.length;i++){
            texts[i] = "CH" + (i+1);
        }
        return texts;
    }

    public static String[] getResourceTextFromIDs(Resources resources, int[] ids){

        String[] texts = new String[ids.length];
        for(int i =0;i<texts.length;i++){
            texts[i]= resources.getString(ids[i]);
        }
        return texts;
    }

    /**
     * A count of 2 gives CH1, CH2, EXT, and a count of 0 gives only EXT.
     */
    public static String[] getChannelTexts_EXT(int count){
        String[] texts = new String[count+1];
        int i ;
        // the last slot is reserved for the external trigger entry
        for( i=0;i<texts.length-1;i++){
            texts[i] = "CH" + (i+1);
        }
            texts[i] = "EXT";
        return texts;
    }

}
