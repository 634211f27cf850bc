/*
 * Holds display settings, a link flag that defaults to true and an int light value. The whole
 * object is saved through FileUtil.saveObj whenever either setter runs, and Osc loads it at
 * startup.
 */
package com.brinodex.hybrid.controller.config;

import com.brinodex.hybrid.utils.FileUtil;

public class DisplayStatus {
    private boolean islink = true;
    private int lightValue;

    public boolean isIslink() {
        return islink;
    }

    public void setIslink(boolean islink) {
        this.islink = islink;
        FileUtil.saveObj(this);
    }

    public int getLightValue() {
        return lightValue;
    }

    public void setLightValue(int lightValue) {
        this.lightValue = lightValue;
        FileUtil.saveObj(this);
    }
}
