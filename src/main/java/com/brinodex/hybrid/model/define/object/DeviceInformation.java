/*
 * Describes one instrument model, built from an Idn: channel count, memory depths, probe rates,
 * and the timebase and voltbase tables. WaveFormFile's scaling divides entries of bdTimebase and
 * Voltbase picked by index, so these arrays must cover every index the UI sends.
 */
package com.brinodex.hybrid.model.define.object;

import com.brinodex.hybrid.model.define.object.device.Idn;

import java.math.BigDecimal;

public class DeviceInformation {
    public int maxChannelsNumber;
    public int[] supportDeepMemory;
    public int SlowMoveTimebase;
    public String pid, vid, protocol_version;
    public String device_version, transversion = "0.1.0";
    public String series, datatype = "WAVESCREEN";//device series
    public int dataBit = 12;
    public int no, band, chs;
    public Idn idn;
    public float[] ProbeRate;
    public String[] Timebase, txtVoltbase;
    public double[] Voltbase;
    public int yGridNumber;
    public double xGridNumber;
    public String[] txtProbeRate;
    public BigDecimal[] bdTimebase;

    public DeviceInformation(Idn idn) {
        this.idn = idn;
    }

    @Override
    public String toString() {
        return pid + "_" + vid + "_" + device_version;
    }
}
