/*
 * Holds connection and file history lists, both null until assigned.
 */
package com.brinodex.hybrid.controller.chart;

import java.util.List;

public class SessionManager {
    public List<String> connectionHistory;
    public List<String> fileHistory;

}
