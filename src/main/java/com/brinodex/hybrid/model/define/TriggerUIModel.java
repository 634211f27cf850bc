/*
 * Draws the trigger level marker for Osc's current waveform file in the trigger channel's colour.
 * It draws a dashed horizontal line when isTrigger is set and an arrow at the right edge when the
 * file's slowmove is -1. initPosition must run first, because it creates the Paint, stores the
 * size and copies the four channel colours from ChannelsUIModel. getLevel turns the level string
 * into a pixel row from the channel's voltbase, probe factor and zero position, clamped by the
 * height of Osc's TriggerUIModel.
 */
package com.brinodex.hybrid.model.define;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.object.device.ParseUtil;

import java.util.List;

public class TriggerUIModel {
	public boolean isTrigger;
	public boolean isTriggerOnOff;
	public int width;
	public int hight;
	public Paint paint;
	private int ch1Color;
	private int ch2Color;
	private int ch3Color;
	private int ch4Color;

	public void initPosition(int width, int hight) {
		paint = new Paint();
		paint.setStrokeWidth(3);
		isTrigger = false;
		isTriggerOnOff = false;
		this.width = width;
		this.hight = hight;
		List<ChannelDrawModel> channelDraws = Osc.getInstance().getChannelsUIModel().getChannelDraws();
		
		ch1Color=channelDraws.get(0).rgbColor.getColor();
		ch2Color=channelDraws.get(1).rgbColor.getColor();
		ch3Color=channelDraws.get(2).rgbColor.getColor();
		ch4Color=channelDraws.get(3).rgbColor.getColor();
		
		
	}

	public void drawTriggerLine(Canvas canvas) {
		// Any exception while reading the file or drawing is printed, and the marker is skipped
		// for that call.
		try {
			WaveFormFile wff = Osc.getInstance().getCurrent();
			if (wff == null)
				return;

			TriggerForm tf = wff.getTf();
			float levelY=getLevel(wff,tf);
			
			// The colour is set before both draw calls so the line and the arrow share it.
			setColor(tf.triggerChl);
			if (isTrigger) {
				drawDashLine(canvas, levelY);
			}

			// Show arrow
			if (wff.slowmove==-1) {
				drawArrow(canvas, levelY, paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private float getLevel(WaveFormFile wff, TriggerForm tf){
		TriggerUIModel trigger = Osc.getInstance().getTriggerUIModel();
		WaveForm waveForm = wff.getWaveForm(tf.triggerChl);
		double vt=ParseUtil.translate_V(tf.level).doubleValue();
		double vb= MarkCursorModel.getVB(tf.triggerChl);
		
		
		float probe = waveForm.getProbe(waveForm.probe);
		
		// The zero position is turned into grid units at 50 per unit, so pos0 50 gives 1.
		float positionIn0=waveForm.pos0/50f;
		
		// For example, 1 V at voltbase 0.5 and probe factor 1 gives 2 units.
		double vgridLevel=vt/vb/probe;
		double vgridTrig=vgridLevel+positionIn0;
		// Rows count down from the top with 5 as the zero row. Continuing the example, 2 + 1 gives
		// 3 and locationY 2; with hight 400 that becomes 2*400/10 = 80 pixels.
		double locationY=5-vgridTrig;
		
		float levelY=(float) locationY*trigger.hight/10f;
		
		// Clamping keeps an off-scale level drawn on the top or bottom edge.
		if (levelY<0) {
			levelY=0;
		} else if (levelY>trigger.hight) {
			levelY=trigger.hight;
		}
		return levelY;
	}
	
	/**
	 * 绘制触发位置箭头；
	 * @param canvas
	 * @param middleY
	 * @param paint
	 */
	public void drawArrow(Canvas canvas,float middleY,Paint paint){
		// Column i sits at x = width - 3i and draws 2i+1 points centred on middleY. The tip is a
		// single point at the right edge, widening to 29 points fifteen columns to the left.
		for (int i = 0; i < 15; i++) {
			for (int j = 0; j < i * 2 + 1; j++) {
				canvas.drawPoint(width - 3 * i, middleY-i+j, paint);
			}
		}
	}
	/**
	 * 绘制垂直位置虚线
	 * @param canvas
	 * @param levelY
	 */
	public void drawDashLine(Canvas canvas, float levelY) {
		// The line is split into 200 segments and only the even ones are drawn, giving 100 dashes.
		// Integer division means width 1000 gives 5-pixel segments.
		for (int i = 0; i < 200; i++) {
			if (i % 2 == 0) {
				// 绘制虚线
				canvas.drawLine(width * i / 200, levelY, width * (i + 1) / 200,
						levelY, paint);
			}
		}
	}

	
	/**
	 * Indices outside 0..3 leave the paint's previous colour.
	 */
	public void setColor(int triggerChl){
		switch (triggerChl) {
		case 0:
			paint.setColor(ch1Color);
			break;
		case 1:
			paint.setColor(ch2Color);
			break;
		case 2:
			paint.setColor(ch3Color);
			break;
		case 3:
			paint.setColor(ch4Color);
			break;
		default:
			break;
		}
	}
}
