/*
 * Contract for a measurement panel: reset and clear state, switch channel and delay items by
 * channel and item index, query those switches, and fetch the formatted result strings.
 */
package com.brinodex.hybrid.measure;

import java.util.List;

public interface MeasureUIController {
	public void initMeasure();
	public void clearMeasureItems();
	
	public void turnMeasureChannelItem(int channel, int index, boolean on);
	public void turnMeasureDelayItem(int channel, int index, boolean on);
	
	public boolean isChannelItemMeasure(int channel, int index);
	public boolean isDelayItemMeasure(int channel, int index);
	
	public List<String> getMeasureResultsGroup();
	public List<String> getMeasureResultsForChannel(int channel);

}
