/*
 * Groups several WaveFormCurve objects in a list, together with the index held in selectChannel.
 */
package com.brinodex.hybrid.controller.chart;

import java.util.LinkedList;
import java.util.List;

public class WaveFormFileCurve {//多条波
    public int selectChannel;

    public List<WaveFormCurve> wfs = new LinkedList<WaveFormCurve>();

    public WaveFormFileCurve() {
    }
}
