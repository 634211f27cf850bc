/*
 * A single static int shared across the process, with no instance state.
 */
package com.brinodex.hybrid.controller.chart;

public class RunningStatus {
    /** 当前操作通道 */
    public static int CURRENTCH;
}
