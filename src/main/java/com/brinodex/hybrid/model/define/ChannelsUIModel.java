/*
 * Builds four per-channel drawing models with fixed colours and keeps track of the selected
 * channel. The constructor adds the models in channel order, so index i in getChannelDrawModel is
 * channel i. getSelectedChannelDrawModel looks up the selected index in that list. verTouch and
 * htpTouch are public touch flags that this class does not read.
 */
package com.brinodex.hybrid.model.define;

import android.graphics.Color;
import android.graphics.Paint;

import com.brinodex.hybrid.utils.DensityUtil;

import java.util.LinkedList;
import java.util.List;

public class ChannelsUIModel {
	private List<ChannelDrawModel> channelDraws=new LinkedList<ChannelDrawModel>();
	public ChannelsUIModel(){    // 填充  ChannelDrawModel数据
		int[]colors={
			Color.rgb(255, 210, 1),// yellw 
			Color.rgb(81, 171, 254),//blue 
			Color.rgb(255, 109, 29),// red
			Color.rgb(70, 248, 00)//green
		};
		
		// The count must match the four entries of colors; a larger count would overrun that
		// array.
		for (int i = 0; i < 4; i++) {
			ChannelDrawModel channelDraw=new ChannelDrawModel();
			channelDraw.number=i;
			channelDraw.rgbColor.setColor(colors[i]);
			// The stroke width is one density-independent pixel converted to pixels by
			// DensityUtil.
			channelDraw.rgbColor.setStrokeWidth(DensityUtil.dip2px(1.0F));
			channelDraw.rgbHeaderOutside.setColor(colors[i]);
			channelDraw.rgbHeaderInside.setColor(Color.rgb(255, 255, 255));
			channelDraw.rgbColor.setStyle(Paint.Style.STROKE);
			// An alpha of 125 out of 255 makes the outer header fill about half transparent. This
			// call must come after setColor, because setColor also sets alpha.
			channelDraw.rgbHeaderOutside.setAlpha(125);
			channelDraws.add(channelDraw);
		}
	}
	
	public List<ChannelDrawModel> getChannelDraws() {
		return channelDraws;
	}



	/**当前选中的通道*/
	private int selectedChannel=0;
	
	/**是否有触摸到垂直滑块*/
	public boolean verTouch;
	/**是否有触摸到水平触发点*/
	public boolean htpTouch;
	
	public ChannelDrawModel getSelectedChannelDrawModel(){
		return getChannelDrawModel(selectedChannel);
	}

	public ChannelDrawModel getChannelDrawModel(int channel){
		return channelDraws.get(channel);
	}


	/**
	 * 
	 * @param selectedChannel 0..N
	 */
	public void setSelectedChannel(int selectedChannel) {
		
		// No range check is made here; a value outside 0..3 makes the next
		// getSelectedChannelDrawModel call throw IndexOutOfBoundsException from the list.
		if(this.selectedChannel!=selectedChannel){
			this.selectedChannel = selectedChannel;
		}
	}
	
	/**
	 * 
	 * @return current Channel in [0-3]
	 */
	public int getSelectedChannel() {
		return selectedChannel;
	}
	
	
}
