/*
 * Formats numeric strings to a fixed number of significant digits by choosing a DecimalFormat
 * pattern from the value's magnitude. Text that fails to parse, and values at or above each
 * method's upper bound, come back unchanged.
 */
package com.brinodex.hybrid.utils;

import java.text.DecimalFormat;

public class DataFormat {

    /**
     * Keeps six significant digits below 100000, e.g. "3.14159265" gives "3.14159" and "1234.5"
     * gives "1234.50". Negative values always take the first branch, so "-250" gives "-250.00000".
     */
    public static String format6(String src){

        Double value = null;
        try {
            value = Double.valueOf(src);
        }catch(Exception e ){
            e.printStackTrace();
        }

        // Still null when parsing threw, which includes a null src.
        if(value == null){
            return src;
        }

        if(value<10.0d){
            return new DecimalFormat("0.00000").format(value);
        }else if(value<100.0d){
            return new DecimalFormat("00.0000").format(value);
        }else if(value<1000.0d){
            return new DecimalFormat("000.000").format(value);
        }else if(value<10000.0d){
            return new DecimalFormat("0000.00").format(value);
        }else if(value<100000.0d){
            return new DecimalFormat("00000.0").format(value);
        }

        return src;
    }

    /**
     * Four-digit variant below 1000, e.g. "7.1" gives "7.100" and "250" gives "250.0".
     */
    public static String format4(String src){

        Double value = null;
        try {
            value = Double.valueOf(src);
        }catch(Exception e ){
            e.printStackTrace();
        }

        if(value == null){
            return src;
        }

        if(value<10.0d){
            return new DecimalFormat("0.000").format(value);
        }else if(value<100.0d){
            return new DecimalFormat("00.00").format(value);
        }else if(value<1000.0d){
            return new DecimalFormat("000.0").format(value);
        }

        return src;
    }

    /**
     * Two-digit variant below 100, e.g. "42.37" gives "42.4".
     */
    public static String format3(String src){
        Double value = null;
        try {
            value = Double.valueOf(src);
        }catch(Exception e ){
            e.printStackTrace();
        }

        if(value == null){
            return src;
        }

        if(value<10.0d){
            return new DecimalFormat("0.0").format(value);
        }else if(value<100.0d){
            return new DecimalFormat("00.0").format(value);
        }

        return src;
    }
}
