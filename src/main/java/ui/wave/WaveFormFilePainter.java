/*
 * Draws a loaded waveform file onto a surface canvas in a fixed 760×250 virtual grid. setData
 * hands the file to the positioning system and the pixel mapper, and surfaceChanged rescales that
 * mapper to the real surface. The draw methods then walk each waveform: its trace, then its
 * channel marker, and finally the horizontal trigger marker. A shared freeze flag switches traces
 * and labels to each waveform's snapshot, shifted by that snapshot's vertical offset.
 */
package ui.wave;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.DisplayStatus;
import com.brinodex.hybrid.model.define.ChannelDrawModel;
import com.brinodex.hybrid.model.define.ChannelsUIModel;
import com.brinodex.hybrid.model.define.WaveForm;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.utils.DensityUtil;

import java.nio.IntBuffer;
import java.util.List;

import ui.listener.touch.VariableBean;

public class WaveFormFilePainter implements SurfaceHolder.Callback {
	public WaveFormFilePainter(Activity ctx) {
		act = ctx;
		labels = new LabelsDrawer(ctx);
		vpix = new VirtualPixel(WidthResolution, HeightResolution);
		vgps = new VirtualGraphicPositiningSystem();
		freeze = false;
		osc = Osc.getInstance();
		displayStatus = osc.displayStatus;
		uiModel = osc.getChannelsUIModel();
		channelUi = uiModel.getChannelDraws();
		final float[] rect = getRectHW();
		// Only the label height is kept; it is the baseline for the invalid-channel message.
		textRectHight = (int) rect[1];

		DisplayMetrics dis = ctx.getResources().getDisplayMetrics();
		rgbText.setTextSize(12 * dis.scaledDensity);
		rgbText.setColor(Color.WHITE);

		measurePaine.setTextAlign(Paint.Align.LEFT);
		measurePaine.setTextSize(12 * dis.scaledDensity);
		measurePaine.setColor(Color.WHITE);
		// Clears the shared measurement model's items whenever a painter is built.
		Osc.getInstance().getMeasureModel().clearMeasureItems();

	}

	/**
	 * Buffer lengths are matched against WidthResolution to choose a draw routine, and touch
	 * offsets are scaled into this grid.
	 */
	public static final int WidthResolution = 760;
	public static final int HeightResolution = 250;

	private Runnable surfaceChangeCallback;
	private WaveFormFile wff;
	private int width;
	private int height;
	
	DisplayStatus displayStatus;
	ChannelsUIModel uiModel;

	Activity act;
	LabelsDrawer labels;
	public VirtualPixel vpix;
	private VirtualGraphicPositiningSystem vgps;
	private int textRectHight;
	private Paint measurePaine = new Paint();
	List<ChannelDrawModel> channelUi;
	private Osc osc;

	/**
	 * Returns {width, height} of the sample label plus a 5dp margin on each side; height adds
	 * |top| and |bottom| because top lies above the baseline and is negative.
	 */
	private float[] getRectHW() {
		Rect rect = new Rect();
		String text = "-00.0div";
		rgbText.getTextBounds(text, 0, text.length(), rect);
		float rectSize_H = Math.abs(rect.top) + Math.abs(rect.bottom);
		float rectSize_W = rect.right;
		float textMargin_D = DensityUtil.dip2px(act, 5) * 2;
		return new float[]{rectSize_W + textMargin_D, rectSize_H + textMargin_D};
	}

	public void setSurfaceChangeCallback(Runnable callback) {
		this.surfaceChangeCallback = callback;
	}

    private Paint rgbText = new Paint();
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The pixel table is rebuilt before the callback runs, so any redraw it triggers uses the
		// new size.
		this.width = width;
		this.height = height;
		labels.onSizeChanged(width, height);
		vpix.prepareTable0(width, height);
		if (surfaceChangeCallback != null) surfaceChangeCallback.run();
	}

	/**
	 * Must be called before drawing, since both draw methods read wff.
	 */
	public void setData(WaveFormFile wff) {
		this.wff = wff;
		vgps.onSetData(wff);
		vpix.setBitOffset(wff.deviceInfo.dataBit);
	}

	boolean freeze;

	/**
	 * The snapshot loads once per transition; repeated calls while frozen do nothing.
	 */
	public void onFreeze() {
		if (freeze) return;
		System.out.println("on freeze");
		freeze = true;
		if (wff != null) wff.onFreezeLoad();
	}

	public void onDisfreeze() {
		if (!freeze) return;
		freeze = false;
	}

	/**
	 * Holds the file's lock for the whole pass so code synchronizing on the same file cannot
	 * change its waveforms mid-draw; wf.number indexes channelUi directly.
	 */
	public void plotPointsS(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		boolean islink = displayStatus.isIslink();
		synchronized (wff) {
			for (WaveForm wf : wff.wfs) {
				int chan = wf.number;
				ChannelDrawModel chaDraw = channelUi.get(chan);
				Paint draw = chaDraw.rgbColor;
				drawChannel(canvas, islink, wf, draw);
				labels.drawLabels(canvas, wf, draw, chaDraw);
			}
			labels.drawHorizontal(canvas, wff);
		}
	}

	/**
	 * Unlike plotPointsS, this draws over existing content without clearing it and without taking
	 * wff's lock.
	 */
	public void drawBackground(Canvas canvas) {
		boolean islink = displayStatus.isIslink();
		Log.i("use", "use");
		for (WaveForm wf : wff.wfs) {
			int chan = wf.number;
			ChannelDrawModel chaDraw = channelUi.get(chan);
			Paint draw = chaDraw.rgbColor;
		    try{
				this.drawChannel(canvas, islink, wf, draw);

			}catch (Exception e){
				// A channel that cannot be drawn is left out with its labels; the others still draw.
				continue;
			}
			this.labels.drawLabels(canvas, wf, draw, chaDraw);
		}
		this.labels.drawHorizontal(canvas, wff);
	}


	/**
	 * Frozen: the snapshot buffer is shifted down by pos0 + dpy. Live: the current buffer is drawn
	 * unshifted.
	 */
	private void drawChannel(Canvas canvas, boolean islink, WaveForm wf, Paint draw) {
		vpix.setCanvas(canvas);
		IntBuffer sb;
		if (freeze) {
			System.out.println("freeze buffer");
			WaveForm.FreezeWaveFormModel ftag = wf.tag;
			sb = ftag.sb;
			System.out.println(wf.pos0 + ",freeze " + ftag.dpy);
			vpix.translateVertical((int) (wf.pos0 + ftag.dpy));
		} else {
			sb = wf.getIntBuffer();
			vpix.translateVertical(0);
		}
		if (sb == null) return;

		int slowmove = wff.getSlowMove();
		int rem = sb.remaining();
 

		// Measurement text is drawn for each channel that reaches this point, before its trace.
		drawMeasureChannel(canvas);
 
		// Exactly 1520 samples go to the two-per-column routine; any other length above 760 is
		// resampled to 760 first; fewer than 760 draws no trace.
		if (rem == WidthResolution) {
			vgps.drawWF_1in1(vpix, islink, sb, draw, slowmove);
		} else if (rem == 2 * WidthResolution) {
			vgps.drawWF_2in1(vpix, islink, sb, draw, slowmove);
		} else if (rem > WidthResolution) {
			sb = compress(sb);
			vgps.drawWF_1in1(vpix, islink, sb, draw, slowmove);
		}
	}

	// Reduces the buffer to screen width by taking samples at a regular interval, so the middle
	// sample lands on the reference column 380. Example: 2000 samples give 0, 2, 5, 7, ...
	private IntBuffer compress(IntBuffer sb) {
			IntBuffer ib = IntBuffer.allocate(WidthResolution);
			int rem = sb.remaining();
			int extended = WidthResolution;

			for (int i = 0; i < extended; i++) {
				ib.put(i, sb.get(i * rem / extended));
			}
			return ib;
	}

	class LabelsDrawer {
		Activity context;
		PositionLabel posLabels;
		private int headerRadiusO;
		private int headerRadiusI;

		public LabelsDrawer(Activity ctx) {
			context = ctx;
			headerRadiusO = DensityUtil.dip2px(ctx, 12);
			headerRadiusI = DensityUtil.dip2px(ctx, 3);
			posLabels = new PositionLabel(ctx);
		}

		public void onSizeChanged(int width, int height) {
			posLabels.onSizeChanged(width, height);
		}


		/**
		 * Both branches place the circle identically: frozen shifts the canvas by pos0 + dpy and
		 * draws at 0, live draws unshifted at pos0. The selected channel is drawn with adjust set.
		 */
		private void drawLabels(Canvas canvas, WaveForm wf, Paint draw, ChannelDrawModel chaDraw) {

			vpix.setCanvas(canvas);
			int posY_;
			if (freeze) {
				posY_ = (int) (wf.pos0 + wf.tag.dpy);
				vpix.translateVertical(posY_);
				posY_ = 0;
			} else {
				vpix.translateVertical(0);
				posY_ = wf.pos0;
			}

			float probe = wf.getProbe(wf.probe);

			boolean adjust = wf.number == WaveFormFilePainter.this.uiModel.getSelectedChannel();
			vpix.drawChannelCircle(posY_, chaDraw.rgbHeaderInside, chaDraw.rgbHeaderOutside,
					adjust, headerRadiusI, headerRadiusO, wf.number, probe, uiModel.verTouch
			);
		}

		/**
		 * While frozen, the trigger marker appears only during a horizontal trigger touch; live,
		 * it is always drawn.
		 */
		private void drawHorizontal(Canvas canvas, WaveFormFile desc) {
			Paint draw = new Paint();
			int horTrgPos = desc.horTrgPos;
			int slowmove = desc.slowmove;
			if (freeze) {
				if (uiModel.htpTouch) {
					vpix.drawTimeMove(canvas, horTrgPos, slowmove, draw);
				}
			} else {
				vpix.drawTimeMove(canvas, horTrgPos, slowmove, draw);
			}
		}
	}

	private void drawMeasureChannel(Canvas canvas) {
		if (!Osc.getInstance().getMeasureModel().checkMeasureONOff())
			return;
		List<String> result = Osc.getInstance().getMeasureModel().getMeasureResultsGroup();
		if (result == null) {
			canvas.drawText("invalid channel: ",
					660,
					textRectHight, measurePaine);
			return;
		}
		// 170dp between result columns; the field keeps the label height for the text above.
		int columnStep = DensityUtil.dip2px(170);
		int x1 = DensityUtil.dip2px(10);
		int x2 = DensityUtil.dip2px(10);
		// x1 starts at 10dp and steps 170dp, so items at 10, 180, 350 and 520dp fill the row 50dp
		// above the bottom; the fifth would sit at 690dp, not below 680dp, so it and the rest go
		// to the row 70dp above the bottom.
		for (String str : result) {
			if (x1 < columnStep * 4) {
				int firstRowY = height - DensityUtil.dip2px(50);
				canvas.drawText(str,
						x1,
						firstRowY,
						measurePaine);
				x1 += columnStep;
			} else {
				int secondRowY = height - DensityUtil.dip2px(70);
				canvas.drawText(str,
						x2,
						secondRowY,
						measurePaine);
				x2 += columnStep;
			}

		}

	}

	/**
	 * Converts a drag of dx screen pixels to virtual units: on a 1520 px wide surface, dx 100
	 * gives 50. Y is negated so a downward drag gives a negative offset; other axes give 0.
	 */
	public float getOffset(int axis, float dx) {
		if (axis == VariableBean.X_Offset) return dx / width * WidthResolution;
		if (axis == VariableBean.Y_Offset) return -dx / height * HeightResolution;
		return 0;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
