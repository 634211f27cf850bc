/*
 * Holds the chart size, three drawing Paints and the display Background. The Background is created
 * on first access through getBackground.
 */
package com.brinodex.hybrid.model.define;

import android.graphics.Paint;

import ui.helper.Background;

public class DisplayModel {
	
	private int chartHeight;
	private int chartWidth;
	private float heightRate;
	public static final int ColorElementOffset=20;
	public static final int ColorElementMax=0xFF;
	public Background background;
	public boolean linkline=true;
	
	public Paint stand=new Paint();
	public Paint grid=new Paint();
	public Paint bgpaint=new Paint();

	
	
	public void setChartSize(int w, int h) {
		this.chartWidth=w;
		this.chartHeight=h;
	}
	public int getChartHeight() {
		return chartHeight;
	}
	public int getChartWidth() {
		return chartWidth;
	}
	public float getHeightRate() {
		return heightRate;
	}
	public Background getBackground() {
		// The public field may still be null, so callers get a Background only by going through
		// this getter.
		if(background==null){
			background=new Background();
		}
		return background;
	}

	
	
}
