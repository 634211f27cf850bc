/*
 * Enumerates three running states, SHUTDOWN, ONLINE and OFFLINE, in that order.
 */
package ui.task;

public enum RunningTag {
    SHUTDOWN,
    ONLINE,
    OFFLINE,
}
