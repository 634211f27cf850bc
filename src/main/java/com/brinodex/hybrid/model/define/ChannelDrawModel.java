/*
 * Holds a channel number plus three Paints that ChannelsUIModel sets up for drawing one channel.
 */
package com.brinodex.hybrid.model.define;

import android.graphics.Paint;

public class ChannelDrawModel {
	public Paint rgbColor=new Paint();
	public Paint rgbHeaderOutside=new Paint();
	public Paint rgbHeaderInside=new Paint();
	public int number;
}
