/*
 * Fills the inherited DeviceInformation fields with fixed capability tables for a two-channel
 * model. The constructor passes idn to the superclass, then overwrites its probe, volt, timebase
 * and memory tables, with each label array matching its numeric array by index. Every Timebase
 * label is converted into bdTimebase at the same position. dataBit is never assigned here, so it
 * keeps whatever value DeviceInformation gives it.
 */
package com.brinodex.hybrid.model.define.object.device;

import com.brinodex.hybrid.model.define.object.DeviceInformation;

import java.math.BigDecimal;

public class DeviceInfo_XDS3302 extends DeviceInformation {

    public DeviceInfo_XDS3302(Idn idn) {
        super(idn);

        maxChannelsNumber = 2;
        supportDeepMemory = new int[]{1000, 10 * 1000, 100 * 1000, 1000 * 1000, 10 * 1000 * 1000, 20 * 1000 * 1000, 40 * 1000 * 1000};
        SlowMoveTimebase = 23;
        // Each of the 19 ratios lines up with its label in txtProbeRate, for example index 9 is 1
        // and "1X".
        ProbeRate = new float[]{.001f, .002f, .005f, .01f, .02f, .05f, .1f, .2f, .5f, 1, 2, 5, 10, 20, 50, 100, 200, 500, 1000};
        txtProbeRate = new String[]{"0.001X", "0.002X", "0.005X", "0.01X", "0.02X", "0.05X", "0.1X", "0.2X", "0.5X", "1X", "2X", "5X", "10X", "20X", "50X", "100X", "200X", "500X", "1000X"};
        Voltbase = new double[]{1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2 * 1000, 5 * 1000, 10 * 1000};
        txtVoltbase = new String[]{"1.00mV", "2.00mV", "5.00mV", "10.0mV", "20.0mV", "50.0mV", "100mV", "200mV", "500mV", "1.00V", "2.00V", "5.00V", "10.0V"};
        Timebase = new String[]{"1.0ns", "2.0ns", "5.0ns", "10.0ns", "20.0ns", "50.0ns", "100ns", "200ns", "500ns", "1.0us", "2.0us",
                "5.0us", "10us", "20us", "50us", "100us", "200us", "500us", "1.0ms", "2.0ms", "5.0ms", "10ms", "20ms", "50ms", "100ms", "200ms",
                "500ms", "1.0s", "2.0s", "5.0s", "10s", "20s", "50s", "100s", "200s", "500s", "1000s"};
        // This must follow the Timebase assignment, because it reads Timebase.length and each of
        // its labels.
        bdTimebase = new BigDecimal[Timebase.length];
        for (int i = 0; i < Timebase.length; i++) {
            bdTimebase[i] = ParseUtil.translate_numS(Timebase[i]);
        }

        vid = "OWON";
        pid = "XDS3102";
        series = "XDS";
        device_version = "1.0.0";
        protocol_version = "1.0.0";
        xGridNumber = 15.2;

        yGridNumber = 10;
    }

}
