/*
 * Drives a signal generator's two channels by building SCPI command strings and queueing each one
 * as a JobUnit_AG on the online device model's job queue, then pausing 100 ms. Two ChannelAGPart
 * maps hold per-channel settings. chl picks which map the setters update, and which channel name
 * or wave type the commands embed. Query methods only send the query; no reply is read here.
 * setResponCmd also copies the value into a matching public field through setValue.
 */
package com.brinodex.hybrid.bean;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.util.VLog;
import com.brinodex.hybrid.online.oscjob.JobUnit_AG;

import java.util.HashMap;

public class AGScpiControl {
    /**
     * Index 0 holds CH1's settings and index 1 holds CH2's; chl selects between them.
     */
    ChannelAGPart[] hashMaps = new ChannelAGPart[2];
    /**
     * Starts at 0, so commands address CH1 until setChlCmd changes it.
     */
    private int chl = 0;
    private VLog vLog;

    public AGScpiControl() {
        hashMaps[0] = createHashMap();
        hashMaps[0].put("CHANnel", "CH1");
        hashMaps[0].put("switch", "ON");
        hashMaps[1] = createHashMap();
        hashMaps[1].put("CHANnel", "CH2");
        hashMaps[1].put("switch", "ON");
        vLog = new VLog();
        vLog.on = false;
    }

    /**
     * Builds a fresh map on each call, so the two channels never share entries and a put on one
     * channel leaves the other's defaults intact.
     */
    private ChannelAGPart createHashMap() {
        HashMap defaults = new HashMap();
        defaults.put("frequency", "10KHz");
        defaults.put("period", "100us");
        defaults.put("amplitude", "5v");
        defaults.put("hight", "7v");
        defaults.put("low", "2v");
        defaults.put("offset", "3v");
        defaults.put("DTYCycle", "20%");
        defaults.put("WIDTh", "50ns");
        defaults.put("SYMMetry", "30%");
        defaults.put("waveTypt", "SINE");
        return new ChannelAGPart(defaults);
    }

    /**
     * sleep ms
     *
     * @param ms ms
     */
    public void sleep(int ms) {
        // On interruption the exception is printed and the wait ends early, with the thread's
        // interrupt flag left cleared.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each command is logged, queued through Osc's online device model, then followed by a 100 ms
     * block of the calling thread. Osc.resetOnlineModel must have run first, since
     * getOnlineDeviceModel returns null before then.
     */
    public void sendCMD(String command) {
        vLog.log(command);
        Osc.getInstance().getOnlineDeviceModel().getDataRoom().getJqd().addJobUnit(new JobUnit_AG(command));
        sleep(100);
    }

    /**
     * get function
     */
    public void getFunCmd() {
        sendCMD(":FUNCtion?");
    }

    /**
     * set function
     */
    public void setFunCmd(String fun) {
        sendCMD(":FUNCtion " + fun);
        // Stored in the current channel's map so that getOtherRespon and setOtherRespon build
        // their paths under the new wave type.
        hashMaps[chl].put("waveTypt", fun);
        function = fun;
    }

    /**
     * get switch
     */
    public void getSwCmd() {
        sendCMD(":CHANnel:" + hashMaps[chl].get("CHANnel") + "?");
    }

    /**
     * set switch
     */
    public void setSwCmd(String sw) {
        sendCMD(":CHANnel:" + hashMaps[chl].get("CHANnel") + " " + sw);
        hashMaps[chl].put("switch", sw);
    }

    /**
     * get channel
     */
    public void getChlCmd() {
        sendCMD(":CHANnel?");
    }

    /**
     * set channel
     */
    public void setChlCmd(String ch) {
        // The command is queued before ch is parsed, so it is sent even if the next line throws.
        sendCMD(":CHANnel " + ch);
        // Reads the third character as a 1-based channel digit. "CH1" gives '1' - '1' = 0 and
        // "CH2" gives 1. Any other digit falls outside the two-element array, and the next line
        // throws.
        chl = ch.charAt(2) - '1';
        hashMaps[chl].put("CHANnel", ch);

    }

    /**
     * get respon: freq,amp,hi,low,off,period
     */
    public void getResponCmd(String s) {
        sendCMD(":FUNCTION:" + s + "?");
    }

    /**
     * set respon: freq,amp,hi,low,off,period
     */
    public void setResponCmd(String s, String v) {
        // Example: s "FREQuency" and v "1KHz" sends ":FUNCTION:FREQuency 1KHz", stores the value
        // under that key in the current channel's map and sets frequency.
        sendCMD(":FUNCTION:" + s + " " + v);
        hashMaps[chl].put(s, v);
        setValue(s, v);
    }

    /**
     * get other respon: dty width sym
     *
     * @param s
     */
    public void getOtherRespon(String s) {
        // The path embeds the current channel's waveTypt. With the default "SINE" and s "DTYCycle"
        // it sends ":FUNCTION:SINE:DTYCycle?".
        sendCMD(":FUNCTION:" + hashMaps[chl].get("waveTypt") + ":" + s + "?");
    }

    /**
     * set other respon: dty width sym
     *
     * @param s
     * @param v
     */
    public void setOtherRespon(String s, String v) {
        sendCMD(":FUNCTION:" + hashMaps[chl].get("waveTypt") + ":" + s + " " + v);
        hashMaps[chl].put(s, v);
    }

    /**
     * set builtin waveform
     *
     * @param s
     */
    public void setBuiltWave(String s) {
        sendCMD(":FUNCtion:ARB:BUILtinwform " + s);
    }

    /**
     * get builtin waveform
     */
    public void getBuiltWave() {
        sendCMD(":FUNCtion:ARB:FILE?");
    }

    /**
     * Maps a command keyword to its public field by exact, case-sensitive match; a key it doesn't
     * know changes nothing.
     */
    private void setValue(String s, String v) {
        if (s.equals("FUNCtion")) {
            function = v;
        } else if (s.equals("FREQuency")) {
            frequency = v;
        } else if (s.equals("PERiod")) {
            period = v;
        } else if (s.equals("AMPLitude")) {
            amplitude = v;
        } else if (s.equals("OFFSet")) {
            offset = v;
        } else if (s.equals("HIGHt")) {
            hightVolt = v;
        } else if (s.equals("LOW")) {
            lowtVolt = v;
        } else if (s.equals("DTYCycle")) {
            dtycycle = v;
        } else if (s.equals("SYMMetry")) {
            symmetry = v;
        } else if (s.equals("WIDTh")) {
            width = v;
        } else if (s.equals("FILE")) {
            builtinwform = v;
        } else if (s.equals("CHANnel")) {
            channel = v;
        } else if (s.equals("CH1") || s.equals("CH2")) {
            chSw = v;
        }
    }

    public String function, frequency, period, amplitude, offset, hightVolt, lowtVolt, percent, pulse, dtycycle, symmetry, width, builtinwform, channel, chSw;


    /**
     * Thin wrapper over one channel's String-to-String map, exposing only get and put.
     */
    class ChannelAGPart {
        private HashMap<String, String> hashMap;

        public ChannelAGPart(HashMap<String, String> hashMap) {
            this.hashMap = hashMap;
        }

        public String get(Object key) {
            return hashMap.get(key);
        }

        public String put(String k, String v) {
            return hashMap.put(k, v);
        }
    }
}
