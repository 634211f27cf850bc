/*
 * Plain holder of UI settings in public fields, with no logic of its own.
 */
package com.brinodex.hybrid.controller.chart;

import java.util.Locale;

public class UIManager {
    public int[][] marks = new int[2][2]; // 2个mark,各自的坐标X与Y
    public int gridrgb;
    public boolean linkline;
    public Locale language;
}
