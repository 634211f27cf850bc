/*
 * Holds one captured screen: timebase, trigger position, per-channel waveforms, a trigger form and
 * measurement values, plus a nested view model for horizontal zoom and pan. The constructor fills
 * in defaults and four channels. After a loader sets the fields, onFinishLoad copies the timebase
 * and trigger position into the view model and lets each waveform finish loading. Touch gestures
 * arrive through adjustWave: X changes go to the shared view model and Y changes go to one
 * channel's own tag. Scaling reads deviceInfo's tables, so deviceInfo must be set before any scale
 * gesture.
 */
package com.brinodex.hybrid.model.define;

import com.brinodex.hybrid.model.define.object.DeviceInformation;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import ui.listener.touch.VariableBean;

public class WaveFormFile {
    public FreezeWFFModel tag = new FreezeWFFModel();
    public int slowmove, fullscreen, tb, datalen,
            horTrgPos, sampleType;
    public DeviceInformation deviceInfo;
    public String depMemLen;
    public List<WaveForm> wfs = new LinkedList<>();
    TriggerForm tf = new TriggerForm();

    public List<MeasureValue> mvs = new LinkedList<>();
    int simSlow = 0;
    public String sampleRate = "100M Sa/s";


    public void onFinishLoad() {
        tag.tb = tb;
        tag.htp = horTrgPos;
        for (WaveForm wf : wfs) {
            wf.onFinishLoad();
        }
    }

    public void onFreezeLoad() {
        for (WaveForm wf : wfs) {
            if (wf != null && wf.on) {
                wf.tag.onFreezeReload(wf);
            }
        }
    }

    /**
     * Type 0 scales and type 1 pans the shared X view, so the channel is ignored for them; types 2
     * and 3 act on the waveform whose number matches the channel; any other type does nothing.
     */
    public void adjustWave(VariableBean bean) {
        int index = bean.channel;
        if (bean.type == 0) {
            tag.scaleX(index, bean.preIndex, bean.afterIndex);
        } else if (bean.type == 1) {
            tag.offsetX(bean.offset);
        } else if (bean.type == 2) {
            offsetY(index, bean.offset);
        } else if (bean.type == 3) {
            scaleY(index, bean.preIndex, bean.afterIndex);
        }
    }

    /**
     * Half the screen width in pixels; the view model starts its X offset here, at the centre.
     */
    static int halfW = 380;

    public WaveFormFile() {
        defaultset();
    }

    /**
     * A value of -1 maps to a full 760; any other value is halved, so 600 gives 300.
     */
    public int getSlowMove() {
        if (slowmove == -1) {
            return 760;
        } else {
            return slowmove / 2;
        }
    }

    public WaveForm getWaveForm(String name) {
        for (WaveForm wf : wfs) {
            if (name.equalsIgnoreCase(wf.getName())) {
                return wf;
            }
        }
        return null;
    }

    public WaveForm getWaveForm(int index) {
        for (WaveForm wf : wfs) {
            if (wf.number == index)
                return wf;
        }
        return null;
    }

    public TriggerForm getTf() {
        return tf;
    }

    public MeasureValue getMeasureValue(String name) {
        for (MeasureValue mv : mvs) {
            if (name.equalsIgnoreCase(mv.getName())) {
                return mv;
            }
        }
        return null;
    }

    public MeasureValue getMeasureValue(int number) {
        for (MeasureValue mv : mvs) {
            if (mv.chl == number) {
                return mv;
            }
        }
        return null;
    }

    public void simulateReceiveSlow() {
        simulateReceive();
        // simSlow climbs by 2 per call and wraps at 760, giving 2, 4, … 758, 0, which getSlowMove
        // then halves.
        slowmove = (simSlow += 2) % 760;
    }

    public void simulateReceive() {
        for (WaveForm wf : wfs) {
            wf.simulateReceive();
        }
    }

    /**
     * Appends waveforms 0 to 3 to whatever the list already holds; the constructor calls it once,
     * on an empty list.
     */
    public void defaultset() {
        tb = 5;
        horTrgPos = 0;
        fullscreen = 2000;
        slowmove = 760;
        datalen = 760;
        wfs.add(new WaveForm(0));
        wfs.add(new WaveForm(1));
        wfs.add(new WaveForm(2));
        wfs.add(new WaveForm(3));
    }

    public void offsetY(int index, float y) {
        //加运动系数，不能用刻度值
        WaveForm wf = getWaveForm(index);
        if (wf != null) {
            wf.tag.dpy += y;
        }

    }

    public void scaleY(int index, int pre, int after) {
        WaveForm wf = getWaveForm(index);
        // deviceInfo must be set, and pre and after must be valid Voltbase indexes. With
        // voltbase[pre] 2 and voltbase[after] 1, deltay doubles.
        double[] voltbase = deviceInfo.Voltbase;
        if (wf != null) {
            wf.tag.deltay *= voltbase[pre] / voltbase[after];
            wf.tag.onFreezeReload(wf);
        }
    }

    public class FreezeWFFModel {
        public int tb, htp;
        public double deltax;
        public float dpx;

        /**
         * A deltax of 1 means no zoom has been applied yet.
         */
        public FreezeWFFModel() {
            deltax = 1;
            dpx = halfW;
        }

        public void offsetX(float x) {
            dpx += x;
        }

        public void scaleX(int index, int pre, int after) {
            BigDecimal[] timebase = deviceInfo.bdTimebase;
            BigDecimal bdpre = timebase[pre];
            BigDecimal bdafter = timebase[after];
            // Example: timebase[pre] 2 and timebase[after] 1 give a ratio of 2, which doubles
            // deltax; with dpx 280, dpx becomes 380 - 100 * 2 = 180.
            double ratio = bdpre.divide(bdafter).doubleValue();
            deltax *= ratio;
            // keep the point at the screen centre fixed while scaling
            dpx = (float) (halfW - (halfW - dpx) * ratio);
        }
    }

}
