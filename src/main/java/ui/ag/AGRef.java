/*
 * Maps generator reply text to spinner indices and waveform indices to fragments. Each lookup is a
 * substring scan where the first match wins and -1 means no match; getFunctionType uppercases with
 * the English locale first, so "sine" matches index 0.
 */
package ui.ag;

import java.util.Locale;

public class AGRef {

	public static final String[] functions = { "SINE", "SQUARE", "RAMP",
			"PULSE", "ARB" };
	public static final String[] channel = { "CH1", "CH2" };
	public static final String[] on_off = { "ON", "OFF" };
	private AGFunctionFragment fragment;

	public int getFunctionType(String s) {
		for (int i = 0; i < functions.length; i++) {
			if (s.toUpperCase(Locale.ENGLISH).contains(functions[i])) {
				return i;
			}
		}
		return -1;
	}

	public int getChannelType(String s) {
		for (int i = 0; i < channel.length; i++) {
			if (s.contains(channel[i])) {
				return i;
			}
		}
		return -1;
	}

	public int getOnOff(String s) {
		for (int i = 0; i < on_off.length; i++) {
			if (s.contains(on_off[i])) {
				return i;
			}
		}
		return -1;
	}


	/**
	 * Positions 0 to 4 follow the order of functions and build a new fragment each time. Any other
	 * position returns the previously built fragment, which is null before the first call.
	 */
	public AGFunctionFragment getAGFunctionFragment(int position) {
		switch (position) {
		case 0:
			fragment = new SineFragment();
			break;
		case 1:
			fragment = new SquareFragment();
			break;
		case 2:
			fragment = new RampFragment();
			break;
		case 3:
			fragment = new PulseFragment();
			break;
		case 4:
			fragment = new ArbFragment();
			break;
		default:
			break;
		}
		return fragment;
	}
}
