/*
 * Plain holder for trigger settings: the trigger channel index and state, plus sweep, level and
 * the other options as strings. TriggerUIModel parses level as volts.
 */
package com.brinodex.hybrid.model.define;

public class TriggerForm {
	public int triggerChl;
	public boolean triggerState;
	public String sweep;
	public String level;
	public String triggerType;
	public String edge;
	public String coupl;
	public String holdoff;
	public String triggerMode;
}
