/*
 * Per-channel measurement table made of three parallel arrays (keys, result strings and switches),
 * each sized measureCounts. getName gives "CH1" for chl 0.
 */
package com.brinodex.hybrid.model.define;

public class MeasureValue {
	public String[] keys;
	public boolean[] measureSw;
	public String[] measure;
	public int chl;
	public String getName(){
		return "CH"+(chl+1);
	}
	public int measureCounts;
	public MeasureValue(int chl,int measureCounts){
		this.chl=chl;
		this.measureCounts=measureCounts;
		keys=new String[measureCounts];
		measure=new String[measureCounts];
		measureSw=new boolean[measureCounts];
	}
}
