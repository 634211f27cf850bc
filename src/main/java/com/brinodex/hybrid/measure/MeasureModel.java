/*
 * Tracks which measurement items are switched on for each channel and turns the current waveform
 * file's measurement strings into display labels. The switches live in boolean tables of
 * channelsNumber rows by ChannelMeasureItemNumber columns, which initMeasure builds when the
 * constructor runs. turnMeasureChannelItem updates one switch and recomputes that channel's
 * summary in channels, which checkMeasureONOff reads. getMeasureResultsGroup rebuilds one shared
 * list from Osc's current WaveFormFile on every call, so a returned list is cleared and refilled
 * by the next call.
 */
package com.brinodex.hybrid.measure;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.WaveFormFile;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MeasureModel implements MeasureUIController {
	static int ChannelPairNumber = 2;
	public String[] keys;
	public boolean show = false;

	private boolean[] channels;
	public volatile boolean firstMeasure = false;
	private boolean[][] delayChannel_trends;

	public boolean snapShoot = false;
	/**
	 * Sets the column count of both switch tables, but only when initMeasure allocates them;
	 * changing it later has no effect until initMeasure runs again.
	 */
	public int ChannelMeasureItemNumber = 100;
	private int channelsNumber;
	private List<String> measureResultsGroup = new LinkedList<String>();

	public boolean checkMeasureONOff() {  //是否有测量项开启；
		for (int i = 0; i < channelsNumber; i++) {
			if(channels[i]){
				return true;
			}
		}
		return false;
	}

	/**
	 * 某个通道的测量项，是否有开的；
	 */
	private boolean checkChannelMeasure(int channel){
		// The OR keeps any true value, so the result is true if even one item of the row is on.
		boolean anyOn = false;
		boolean[] channel_items = channels_items[channel];

		for (boolean chItem : channel_items) {
			anyOn |= chItem;
		}
		return anyOn;
	}

	private boolean[][] channels_items;

	
	public MeasureModel(){
		initMeasure();
	}
	@Override
	public void initMeasure() {
		channelsNumber = 4;

		channels = new boolean[channelsNumber];
		// Array.newInstance with two lengths builds a rectangular 4 x 100 table in which every
		// switch starts false.
		channels_items = (boolean[][]) Array.newInstance(boolean.class, channelsNumber, ChannelMeasureItemNumber);


		delayChannel_trends = (boolean[][]) Array.newInstance(boolean.class, channelsNumber, ChannelMeasureItemNumber);
	}

	@Override
	public void clearMeasureItems() {
		Arrays.fill(channels, false);
		for (boolean[] bs : channels_items) {
			Arrays.fill(bs, false);
		}
		for (boolean[] bs : delayChannel_trends) {
			Arrays.fill(bs, false);
		}
	}

	@Override
	public List<String> getMeasureResultsGroup() {
		return updateMeasureResultsGroup();
	}

	private String getShowLabel(int chl,String key,String value) {
		return "CH" + (chl + 1) + " " + key + ": " + value;
	}

	private List<String> updateMeasureResultsGroup() {
		measureResultsGroup.clear();

		WaveFormFile cwff = Osc.getInstance().getCurrent();
		// The item count comes from channel 0's MeasureValue and is used for every row, so it must
		// not exceed ChannelMeasureItemNumber or any other channel's arrays.
		int measureCounts=cwff.getMeasureValue(0).measureCounts;
		// This local channelsNumber hides the field and takes the row count of the table.
		for (int i = 0, channelsNumber = channels_items.length; i < channelsNumber; i++) {
			for (int j = 0; j < measureCounts; j++) {
				if (channels_items[i][j]) {
					// For row i = 1 with key k and value v, the label reads "CH2 k: v".
					measureResultsGroup.add(getShowLabel(i,cwff.getMeasureValue(i).keys[j],cwff.getMeasureValue(i).measure[j]));
				}
			}
		}
		return measureResultsGroup;
	}


	@Override
	public void turnMeasureChannelItem(int channel, int index, boolean on) {
		channels_items[channel][index] = on;
		// The summary is recomputed from the whole row, so switching one item off leaves the
		// channel on while another of its items is still on.
		channels[channel] = checkChannelMeasure(channel);
		System.out.println(checkMeasureONOff());
	}
	@Override
	public void turnMeasureDelayItem(int channel, int index, boolean on) {
		// The delay table does not feed the channels summary, so it has no effect on
		// checkMeasureONOff.
		delayChannel_trends[channel][index] = on;
	}
	@Override
	public boolean isChannelItemMeasure(int channel, int index) {
		return channels_items[channel][index];
	}
	@Override
	public boolean isDelayItemMeasure(int channel, int index) {
		return delayChannel_trends[channel][index];
	}
	@Override
	public List<String> getMeasureResultsForChannel(int channel) {
		return null;
	}
}
