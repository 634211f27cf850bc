/*
 * Models two time cursors and two voltage cursors over the chart and converts their pixel
 * positions into time and voltage readouts. initPosition must run before drawCursor, because it
 * sets the size, places the cursors at one and two thirds of the width and height, and assigns the
 * four line Paints. updateCursorMeasure converts positions through getSForLocaton and
 * getMVForLocation, which read the timebase, voltbase and probe tables of Osc's current
 * WaveFormFile. It stores the formatted results in measureCursorTime and measureCursorVolt.
 * changeAllPaint switches all four lines together between the normal paint and the grey disabled
 * paint.
 */
package com.brinodex.hybrid.model.define;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.object.DeviceInformation;
import com.brinodex.hybrid.model.define.type.UnitConversionUtil;

import ui.helper.Background;

public class MarkCursorModel {
	public boolean IsTimeOn=false;
	public boolean IsVoltageOn=false;
	public boolean ISVISIBLE=false;
	
	public double getMVForLocation(int loaction,int chl) {
		double result= 0;
		WaveFormFile cur = Osc.getInstance().getCurrent();
		
		DeviceInformation deviceInfo = cur.deviceInfo;
		// Without device info the value stays 0.
		if(deviceInfo!=null){
			float probe[] = deviceInfo.ProbeRate;
			WaveForm waveForm = cur.getWaveForm(chl);
			// The pixel offset is scaled by volts per division over Background.yUnitLen*5, then by
			// the probe factor. For example, location 100, voltbase 0.5, yUnitLen*5 of 50 and
			// probe 10 give 100*0.5/50*10 = 10.
			result = loaction*MarkCursorModel.getVB(chl)/(Background.yUnitLen*5)*probe[waveForm.probe];
		}
		return result;
	}
	
	public static double getVB(int chl) {
		double result=0;
		WaveFormFile cur = Osc.getInstance().getCurrent();
		DeviceInformation deviceInfo=cur.deviceInfo;
		if(deviceInfo!=null){
			WaveForm waveForm = cur.getWaveForm(chl);
			// tag.vb is the index copied from the waveform's vb by WaveForm.onFinishLoad, and it
			// picks an entry of the Voltbase table.
			result= deviceInfo.Voltbase[waveForm.tag.vb];
		}
		return result;
	}
	
	public double getSForLocaton(int loaction) {
		// For example, x 200, timebase 0.001 and xUnitLen*5 of 100 give 0.002. updateCursorMeasure
		// multiplies that by 1000 before labelling it in mS.
		return loaction*getTB()/(Background.xUnitLen*5);
	}
	public static double getTB() {
		double result = 0;
		WaveFormFile cur = Osc.getInstance().getCurrent();
		// Returns 0 when there is no current file or it has no device info yet.
		if(cur!=null&&cur.deviceInfo!=null){
			result = cur.deviceInfo.bdTimebase[cur.tag.tb].doubleValue();
		}
		return result;

		
	}
	
	private WaveFormFile getCurrent() {

		return Osc.getInstance().getCurrent();
	}
	
	
	public Paint cursorPaint = new Paint();
	public Paint moveCursorPaint = new Paint();
	public Paint disableCursorPaint = new Paint();
	public static final int TIME1=1;
	public static final int TIME2=2;
	public static final int VOLTAGE1=3;
	public static final int VOLTAGE2=4;
	
	
	public Paint x1Paint;
	public Paint x2Paint;
	public Paint y1Paint;
	public Paint y2Paint;
	
	public String measureCursorTime;
	public String measureCursorVolt;
	
	public static enum CursorPaintEnum{normal,disable}
	
	public int width;
	public int hight;
	
	public int x1;
	public int x2;
	
	public int y1;
	public int y2;
	
	public MarkCursorModel(){
		cursorPaint.setAlpha(90);
		cursorPaint.setStrokeWidth(3);
		cursorPaint.setColor(Color.rgb(255, 175, 175));
		
		moveCursorPaint.setAlpha(90);
		moveCursorPaint.setStrokeWidth(3);
		moveCursorPaint.setColor(Color.rgb(255, 0, 0));
		
		disableCursorPaint.setAlpha(90);
		disableCursorPaint.setStrokeWidth(3);
		disableCursorPaint.setColor(Color.rgb(170,170,170));
	}
	
	
	public void initPosition(int width,int hight){
		this.width=width;
		this.hight=hight;
		
		this.x1=width/3;
		// The division happens first, so for width 1000, x1 is 333 and x2 is 666 rather than 667.
		this.x2=width/3*2;
		
		this.y1=hight/3;
		this.y2=hight/3*2;
		
		x1Paint=cursorPaint;
		x2Paint=cursorPaint;
		y1Paint=cursorPaint;
		y2Paint=cursorPaint;
		
	}

	
	
	
	public void drawCursor(Canvas canvas){
	
		if (IsTimeOn) {
			// Time cursors are vertical lines spanning the full stored height.
			canvas.drawLine(x1, 0, x1, hight, x1Paint);
			
			canvas.drawLine(x2, 0, x2, hight, x2Paint);
		}
		
		// Voltage lines need both ISVISIBLE and IsVoltageOn, while time lines need only IsTimeOn.
		if (ISVISIBLE&&IsVoltageOn) {
			canvas.drawLine(0, y1, width, y1, y1Paint);

			canvas.drawLine(0, y2, width, y2, y2Paint);
		}
	}
	
	public void updateCursorMeasure() {
		// Voltage readouts use the vb and probe of the selected channel.
		int channel=Osc.getInstance().getChannelsUIModel().getSelectedChannel();
		
		// With no current file, the previous readout strings are left as they were.
		if(getCurrent()==null)
			return;
		
		double sx1 = getSForLocaton(x1);
		double sx2 = getSForLocaton(x2);
		double sxe = sx2-sx1;
		
		// The absolute difference keeps 1/△X positive. If the two cursors coincide, sxe is 0 and
		// the double division 1.0/sxe gives Infinity.
		if(sxe<0){
			sxe=-sxe;
		}
		
		double mvy1=getMVForLocation(y1,channel);
		double mvy2=getMVForLocation(y2,channel);
		double mvye=mvy1-mvy2;
		
		// Each field is left-justified and padded to 12 characters; %-12s does not cut longer
		// labels.
		measureCursorTime=String.format("%-12s%-12s%-12s%-12s", 
				getShowLabel("X1",UnitConversionUtil.getSimplifiedTimebaseLabel_mS(sx1*1000)),
				getShowLabel("X2",UnitConversionUtil.getSimplifiedTimebaseLabel_mS(sx2*1000)),
				getShowLabel("△X",UnitConversionUtil.getSimplifiedTimebaseLabel_mS(sxe*1000)),
				getShowLabel("1/△X",UnitConversionUtil.getSimplifiedFrequencyLabel_Hz(1.0/sxe)));
		
		// The voltage difference is made absolute only for display; mvye itself keeps Y1 minus Y2.
		measureCursorVolt=String.format("%-12s%-12s%-12s", 
				getShowLabel("Y1",UnitConversionUtil.getSimplifiedVoltLabel_mV(mvy1)),
				getShowLabel("Y2",UnitConversionUtil.getSimplifiedVoltLabel_mV(mvy2)),
				getShowLabel("△Y",UnitConversionUtil.getSimplifiedVoltLabel_mV(Math.abs(mvye))));

	}


	private String getShowLabel(String label,String value){
		return label+":"+value;
	}
	
	
	
	public void changeAllPaint(CursorPaintEnum paintEnum){
		switch (paintEnum) {
		case normal:
			x1Paint=cursorPaint;
			x2Paint=cursorPaint;
			y1Paint=cursorPaint;
			y2Paint=cursorPaint;
			break;
		case disable:
			x1Paint=disableCursorPaint;
			x2Paint=disableCursorPaint;
			y1Paint=disableCursorPaint;
			y2Paint=disableCursorPaint;
			break;
		default:
			break;
		}
	}
	
}
