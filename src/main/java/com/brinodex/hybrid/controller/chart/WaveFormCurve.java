/*
 * Holds one curve's Y samples in an IntBuffer plus its offsets and rgb value; the constructor
 * allocates room for only one element.
 */
package com.brinodex.hybrid.controller.chart;

import java.nio.IntBuffer;

public class WaveFormCurve {//特定条件下的某条波
    public IntBuffer dataY;
    public int pos0y;
    public int yoffset;
    public int xoffset;
    public int rgb;

    public WaveFormCurve() {
        dataY = IntBuffer.allocate(1);
    }
}
