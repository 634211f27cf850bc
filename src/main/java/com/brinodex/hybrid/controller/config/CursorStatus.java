/*
 * Holds the cursor settings, a channel number plus time and voltage flags, which Osc loads at
 * startup through FileUtil.getObj.
 */
package com.brinodex.hybrid.controller.config;

import com.brinodex.hybrid.utils.FileUtil;

/**
 * Each setter saves the whole object to file.
 */
public class CursorStatus {
    private int chNum ;
    private boolean isTime;
    private boolean isVoltage;
    public boolean isTime(){
        return isTime;
    }

    /**
     * The save runs even when the value is unchanged, so every setter call costs a file write.
     */
    public void setTime(boolean time) {
        isTime = time;
        FileUtil.saveObj(this);
    }

    public boolean isVoltage() {
        return isVoltage;
    }

    public void setVoltage(boolean voltage) {
        isVoltage = voltage;
        FileUtil.saveObj(this);
    }
    public int getChNum() {
        return chNum;
    }

    public void setChNum(int chNum) {

        this.chNum = chNum;
        FileUtil.saveObj(this);
    }
}
