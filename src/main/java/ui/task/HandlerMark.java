/*
 * Holds one int code constant, SHOWWINDOWS, whose value is zero.
 */
package ui.task;

public class HandlerMark {
    public final static int SHOWWINDOWS = 0;
}
