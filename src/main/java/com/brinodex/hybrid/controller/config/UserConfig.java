/*
 * Holds user settings, the disconnect time in milliseconds and a language index. The whole object
 * is persisted through FileUtil.saveObj on each setter call or on saveUserConfig.
 */
package com.brinodex.hybrid.controller.config;

import com.brinodex.hybrid.utils.FileUtil;

public class UserConfig {
    /**
     * S is a compile-time constant, so using it before its declaration is legal; the default is 5
     * * 1000 = 5000 ms.
     */
    private int disconnectTime = 5 * S;
    private int languageIndex = 1;
    private static final int M = 1000 * 60;
    private static final int S = 1000;

    public int getDisconnectTime() {
        return disconnectTime;
    }

    /**
     * The stored value is already in milliseconds (default 5 * S, settings cap 5000).
     */
    public int getPracticalDisconnectTime() {
        return disconnectTime;
    }

    public void setDisconnectTime(int disconnectTime) {
        this.disconnectTime = disconnectTime;
        FileUtil.saveObj(this);
    }

    public int getLanguageIndex() {
        return languageIndex;
    }

    public void setLanguageIndex(int languageIndex) {
        this.languageIndex = languageIndex;
        FileUtil.saveObj(this);
    }

    /**
     * Writes the current state to file without changing any field.
     */
    public void saveUserConfig() {
        FileUtil.saveObj(this);
    }
}
