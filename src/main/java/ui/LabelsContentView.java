/*
 * Draws an overlay on the scope chart: the mark-cursor readouts and cursors on every frame and,
 * through drawChannelPosition, a boxed label at the top or bottom edge for a channel whose zero
 * line has left the view. Its models come from the Osc singleton at construction. onSizeChanged
 * must run before any drawing, because it sets the division height, the centre offset and the
 * label box size that the drawing and conversion methods read. The division height is static, so
 * getPositionDouble uses whatever the most recently sized instance measured.
 */
package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.ChannelDrawModel;
import com.brinodex.hybrid.model.define.ChannelsUIModel;
import com.brinodex.hybrid.model.define.DisplayModel;
import com.brinodex.hybrid.model.define.MarkCursorModel;
import com.brinodex.hybrid.model.define.WaveForm;
import com.brinodex.hybrid.utils.DensityUtil;

import java.util.List;

public class LabelsContentView extends View {
	private DisplayModel displaymodel;
	/**
	 * rgbTextRect outlines a channel label box in that channel's colour, and rgbText writes the
	 * white text inside it.
	 */
	private Paint rgbTextRect = new Paint(), measurePaine = new Paint(),
			rgbText = new Paint();
	private ChannelsUIModel uimodel;
	private MarkCursorModel mc ; 
	private List<ChannelDrawModel> channelDraws;
	/**
	 * Label box size and text height, measured from sample strings in onSizeChanged.
	 */
	private int textRectWidth;
	private int textRectHight;
	private int textHight;
	private int translate;
	/**
	 * Static, so it is shared by every instance: h / waveDivNum from the latest onSizeChanged, and
	 * 0 until one has run.
	 */
	private static int divHight;
	public static final int waveDivNum = 10;
	private Paint measureCursor = new Paint();
	private int mHight;
	private int mWidth;

	@SuppressWarnings("deprecation")
	public LabelsContentView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Sizes are given in dp and converted to pixels, so labels keep their physical size across
		// screen densities.
		headerRadiusO = DensityUtil.dip2px(context, 9);
		headerRadiusI = DensityUtil.dip2px(context, 3);
		rx = DensityUtil.dip2px(context, 3);
		textMargin = DensityUtil.dip2px(context, 2);
		rgbTextRect.setStyle(Paint.Style.STROKE);
		rgbTextRect.setStrokeWidth(DensityUtil.dip2px(context, 1));

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// scaledDensity also follows the user's font-size setting, not only the screen density.
		rgbText.setTextSize(12 * dm.scaledDensity);
		rgbText.setColor(Color.WHITE);

		/* 测量文本画笔设置 */
		measurePaine.setTextAlign(Paint.Align.RIGHT);
		measurePaine.setTextSize(12 * dm.scaledDensity);
		measurePaine.setColor(Color.WHITE);
		
		measureCursor.setTextSize(12 * dm.scaledDensity);
		measureCursor.setTypeface(Typeface.MONOSPACE);
		measureCursor.setColor(Color.WHITE);

		displaymodel = Osc.getInstance().getDisplayMode();
		uimodel = Osc.getInstance().getChannelsUIModel();
		channelDraws = uimodel.getChannelDraws();
		mc = Osc.getInstance().markCursorModel;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mHight = h;
		mWidth = w;
		float[] measureTextRect = getTextHW();
		float[] posTextRect = getRectHW();
		textHight = (int) measureTextRect[1];
		textRectWidth = (int) posTextRect[0];
		textRectHight = (int) posTextRect[1];
		// For example, h 500 gives divHight 50 and translate 250, the pixel row of the centre
		// line.
		divHight = h / (waveDivNum + 0);
		translate = h >> 1;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The readout text is drawn before the cursors, so the cursors paint over it where the two
		// overlap.
		drawMarkCursorResult(canvas);
		/*游标的包括测量的内容*/
		mc.drawCursor(canvas);
		super.onDraw(canvas);
	}

	private void drawMarkCursorResult(Canvas canvas) {
		// Called before the readout strings are read, on every frame.
		mc.updateCursorMeasure();
		if(mc.IsTimeOn){
			// The time readout sits 30 dp above the chart bottom and the voltage readout 10 dp
			// above it, both 10 dp from the left edge; the voltage line also needs ISVISIBLE.
			canvas.drawText(mc.measureCursorTime, DensityUtil.dip2px(10), displaymodel.getChartHeight() - DensityUtil.dip2px(30), measureCursor);			
		}
		
		if(mc.ISVISIBLE && mc.IsVoltageOn){
			canvas.drawText(mc.measureCursorVolt, DensityUtil.dip2px(10), displaymodel.getChartHeight() - DensityUtil.dip2px(10), measureCursor);			
		}		
	}
	
	/** 画出通道溢出的标签 */
	public void drawChannelPosition(Canvas canvas, ChannelDrawModel channel) {
		// The channel's zero line in view pixels, where it is drawn: pos0 plus a drag of the frozen
		// trace, 50 per division upward from the centre.
		WaveForm wf = Osc.getInstance().getCurrent().getWaveForm(channel.number);
		// Integer maths: with translate 250, divHight 50 and pos0 + dpy 300, position is 250 -
		// 300*50/50 = -50, so the label goes to the top edge.
		int position = translate - (int) (wf.pos0 + wf.tag.dpy) * divHight / 50;
		/** 设置文本标签边框矩形颜色 */
		rgbTextRect.setColor(channel.rgbColor.getColor());
		// A negative position pins the label to the top edge, and one below the view height pins it
		// to the bottom edge. Anything in between draws nothing.
		if (position < 0) {
			RectF r_measure = new RectF(0, 0, textRectWidth, 0 + textRectHight);
			canvas.drawRoundRect(r_measure, rx, rx, rgbTextRect);
			canvas.drawText(getPositionText(position), textMargin, textMargin
					+ textHight, rgbText);// 画文本内容

		} else if (position > mHight) {
			RectF r_measure = new RectF(0, mHight - textRectHight, textRectWidth, mHight);
			canvas.drawRoundRect(r_measure, rx, rx, rgbTextRect);
			// The baseline at mHight - textMargin keeps the text inside the bottom box.
			canvas.drawText(getPositionText(position), textMargin, mHight - textMargin, rgbText);// 画文本内容
		}
	}

	/**
	 * Converts a pixel position to divisions from the centre, rounded to two decimals and clamped
	 * to ±10. With divHight 50 and position 375 this is 375/50 - 5 = 2.5, giving "2.5div", since the
	 * double prints without a trailing zero.
	 */
	private String getPositionText(int position) {
		/* 四舍五入到两位小数 */
		double divisions = (Math
				.round((Float.valueOf(position).floatValue()
						/ Float.valueOf(divHight).floatValue() - 5f)  * 100f)/100d);
		// With divHight 50, position 800 gives 11.0, so the fixed string "10.0div" is returned
		// instead.
		if (divisions > waveDivNum)
			return waveDivNum + ".0" + "div";
		if (divisions < -waveDivNum)
			return (-waveDivNum) + ".0" + "div";
		return divisions + "div";
	}
	
	/**根据波形的坐标获取对应的电平值*/
	public static double getPositionDouble( int position ){
		double divisions = (Math
				.round((Float.valueOf(position).floatValue()
						/ Float.valueOf(divHight).floatValue() - 5f)*100f)/100d);
		if (divisions > waveDivNum)
			divisions = waveDivNum;
		if (divisions < -waveDivNum)
			divisions = (-waveDivNum);
		
		return divisions;
	}

	private int headerRadiusO;
	private int headerRadiusI;
	private int rx;
	private int textMargin;


	/**
	 * Label box size: the bounds of the wide sample "-00.0div" plus 2 dp of padding on each side,
	 * returned as {width, height}.
	 */
	private float[] getRectHW() {
		Rect rect = new Rect();
		String maxMeasure = "-00.0div"; 
		rgbText.getTextBounds(maxMeasure, 0, maxMeasure.length(), rect);// 字符串的实际高宽
		float textHight = (Math.abs(rect.top) + Math.abs((rect.bottom)));
		float textWidth = rect.right;
		int margin = DensityUtil.dip2px(getContext(), 2) * 2;
		return new float[] { textWidth + margin, textHight + margin };
	}

	/**
	 * Measures "00.00div"; only the height is read, and it sets the baseline of the top label
	 * below its margin.
	 */
	private float[] getTextHW() {
		Rect rect = new Rect();
		String maxMeasure = "00.00div"; 
		rgbText.getTextBounds(maxMeasure, 0, maxMeasure.length(), rect);// 字符串的实际高宽,现只用高
		float textHight = (Math.abs(rect.top) + Math.abs((rect.bottom)));
		float textWidth = rect.right;
		return new float[] { textWidth, textHight };
	}

}
