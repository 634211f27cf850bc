/*
 * Fills the inherited DeviceInformation fields for a two-channel instrument whose timebase always
 * starts at 1 ns. Characters 4 and 5 of getRealModel then pick the data width, so a real model of
 * at least six characters with digits there is needed, or substring or parseInt throws.
 */
package com.brinodex.hybrid.model.define.object.device;

import com.brinodex.hybrid.model.define.object.DeviceInformation;

import java.math.BigDecimal;

public class DeviceInfo_XDS3202 extends DeviceInformation {
    public DeviceInfo_XDS3202(Idn idn) {
        super(idn);
        maxChannelsNumber = 2;
        supportDeepMemory = new int[]{1000, 10000,100000, 1000_000, 10_000_000, 20_000_000, 40_000_000};
        SlowMoveTimebase = 23;
        // ProbeRate and txtProbeRate stay index-aligned over 19 entries, so 0.001f is "0.001X" at
        // index 0.
        ProbeRate = new float[]{0.001f,0.002f,0.005f,0.01f,0.02f,0.05f,0.1f,0.2f,0.5f,1.0f,2.0f,5.0f,10.0f,20.0f,50.0f,100.0f,200.0f,500.0f,1000.0f};
    	txtProbeRate = new String[]{"0.001X","0.002X","0.005X","0.01X","0.02X","0.05X","0.1X","0.2X","0.5X","1X","2X","5X","10X","20X","50X","100X","200X","500X","1000X",};
        Voltbase = new double[]{1, 2, 5, 10, 20, 50, 100, 200, 500, 1000,2000, 5000, 10000};
        txtVoltbase = new String[]{"1.00mV", "2.00mV", "5.00mV", "10.0mV", "20.0mV", "50.0mV", "100mV", "200mV", "500mV", "1.00V", "2.00V", "5.00V", "10.0V"};
        // This table has 37 entries, one more than the two-channel default, and bdTimebase below
        // takes its length.
        Timebase = new String[]{"1.0ns","2.0ns", "5.0ns", "10.0ns", "20.0ns", "50.0ns", "100ns", "200ns", "500ns", "1.0us", "2.0us", "5.0us", "10us", "20us", "50us", "100us", "200us", "500us", "1.0ms", "2.0ms", "5.0ms", "10ms", "20ms", "50ms", "100ms", "200ms", "500ms", "1.0s", "2.0s", "5.0s", "10s", "20s", "50s", "100s", "200s", "500s","1000s"};
        
        // Safe to build before the variant check because that check changes only dataBit, not
        // Timebase.
        bdTimebase=new BigDecimal[Timebase.length];
        for(int i=0;i<Timebase.length;i++){
        	bdTimebase[i] = ParseUtil.translate_numS(Timebase[i]);
        }
        vid="OWON";
        pid="XDS3102";
        series ="XDS";
        device_version="1.0.0";
        protocol_version="1.0.0";
        xGridNumber=15.2;
        yGridNumber=10;
        // model variant 1: 14-bit data
        if(Integer.parseInt(idn.getRealModel().substring(4,6))==1) {
        	// For example, a real model "320201" parses characters 4 and 5 as 1 and selects 14-bit
        	// data.
        	dataBit = 14;
            System.out.println("databit=14");
        }
    }
    
}
