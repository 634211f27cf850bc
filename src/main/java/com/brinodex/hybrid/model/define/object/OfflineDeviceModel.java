/*
 * Pairs a loaded WaveFormFile with the DeviceInformation it held at construction; later changes to
 * wff.deviceInfo do not reach info.
 */
package com.brinodex.hybrid.model.define.object;

import com.brinodex.hybrid.model.define.WaveFormFile;

public class OfflineDeviceModel {
    private DeviceInformation info;
    private WaveFormFile wff;


    public OfflineDeviceModel(WaveFormFile wff){
        this.wff = wff;
        info = wff.deviceInfo;
    }

    public DeviceInformation getDeviceInformation(){
        return info;
    }
    public WaveFormFile getWaveFormFile(){
        return wff;
    }
}
