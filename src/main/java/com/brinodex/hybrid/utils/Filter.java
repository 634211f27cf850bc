/*
 * Accepts file names whose extension, the text after the last dot, matches an entry in a list. One
 * overload reads the list from dat, set through setDat, and the other takes the list on each call.
 */
package com.brinodex.hybrid.utils;

import java.io.File;
import java.io.FilenameFilter;

public class Filter implements FilenameFilter {

    public String[] dat;

    public Filter setDat(String[] dat) {
        this.dat = dat;
        return this;
    }


    @Override
    public boolean accept(File dir, String filename) {
        if (dat == null) {
            return false;
        }
        // A name without a dot is compared whole, and matching is case-sensitive, so "A.CSV" does
        // not match "csv".
        String[] data = filename.split("\\.");
        String filetype = data[data.length - 1];
        for (int i = 0; i < dat.length; i++) {
            if (dat[i].equals(filetype)) {
                return true;
            }
        }
        return false;
    }

    public boolean accept(String filename ,String[] filetypes ){
        if(filetypes==null){
            return false;
        }
        String[] data = filename.split("\\.");
        String filetype = data[data.length-1];
        for(int i =0;i<filetypes.length;i++){
            if(filetypes[i].equals(filetype)){
                return true;
            }
        }
        return false;

    }

}
