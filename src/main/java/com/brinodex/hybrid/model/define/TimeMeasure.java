/*
 * Simple stopwatch. start and stop record wall-clock milliseconds, measure returns their
 * difference, and measureInSecond truncates it to whole seconds, so 2500 ms gives 2.
 */
package com.brinodex.hybrid.model.define;

import java.util.Calendar;

public class TimeMeasure {
	long startT;
	long stopT;
	
	public void start(){
		Calendar cal = Calendar.getInstance();
		startT = cal.getTimeInMillis();
	}
	public void stop(){
		Calendar cal = Calendar.getInstance();
		stopT = cal.getTimeInMillis();
	}
	public long measure(){
		return stopT-startT;
	}
	public long measureInSecond(){
		return measure()/1000;
	}
	public static void main_hide(String[] args) {
		System.out.println(5);

	}

}
