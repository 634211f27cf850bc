/*
 * Console logger whose public on flag, when false, silences both print and println output.
 */
package com.brinodex.hybrid.model.define.util;

public class VLog implements Logable {
	public boolean on = true;

	@Override
	public void log(Object o) {
		if (on) System.out.print(o);
	}

	@Override
	public void logln(Object o) {
		if (on) System.out.println(o);
	}
}
