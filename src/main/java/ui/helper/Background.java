package ui.helper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.DisplayStatus;
import com.brinodex.hybrid.model.define.DisplayModel;

/**
 * Graticule behind the wave: 15.2 x 10 divisions centred on the view, 5 minor ticks per division.
 * Division lines are dotted with the grid paint; border, centre axes and ticks use the stand paint.
 */
public class Background {
	/** Pixels per minor tick (1/5 division); 0 until the first adjustView. */
	public static float xUnitLen, yUnitLen;
	private static final int TICKS = 5;
	/** Minor ticks from the centre to the edge: 7.6 and 5 divisions. */
	private static final int HALF_X_TICKS = 38, HALF_Y_TICKS = 25;

	private final DisplayModel dm = Osc.getInstance().getDisplayMode();
	private View v;
	private int width, height;

	public Background() {
		dm.bgpaint.setColor(Color.BLACK);
		dm.grid.setStrokeWidth(2);
		dm.stand.setStyle(Paint.Style.STROKE);
		DisplayStatus ds = Osc.getInstance().displayStatus;
		updateGridColorElement(ds == null ? DisplayModel.ColorElementMax
				: ds.getLightValue() + DisplayModel.ColorElementOffset);
	}

	public void adjustView(int w, int h, View v) {
		this.v = v;
		width = w;
		height = h;
		xUnitLen = w / (float) (HALF_X_TICKS * 2);
		yUnitLen = h / (float) (HALF_Y_TICKS * 2);
	}

	public void paintView(Canvas c) {
		c.drawRect(0, 0, width, height, dm.bgpaint);
		float cx = width / 2f, cy = height / 2f;
		float divX = xUnitLen * TICKS, divY = yUnitLen * TICKS;
		int halfDivX = HALF_X_TICKS / TICKS, halfDivY = HALF_Y_TICKS / TICKS;
		for (int i = -halfDivX; i <= halfDivX; i++) {
			for (int j = -HALF_Y_TICKS; j <= HALF_Y_TICKS; j++) {
				c.drawPoint(cx + i * divX, cy + j * yUnitLen, dm.grid);
			}
		}
		for (int j = 1 - halfDivY; j < halfDivY; j++) {
			for (int i = -HALF_X_TICKS; i <= HALF_X_TICKS; i++) {
				c.drawPoint(cx + i * xUnitLen, cy + j * divY, dm.grid);
			}
		}
		LineDrawTool.drawLine(c, true, 0, height, cx, dm.stand);
		LineDrawTool.drawLine(c, false, 0, width, cy, dm.stand);
		float tickX = xUnitLen / 2, tickY = yUnitLen / 2;
		for (int i = -HALF_X_TICKS; i <= HALF_X_TICKS; i++) {
			LineDrawTool.drawLine(c, true, cy - tickY, cy + tickY, cx + i * xUnitLen, dm.stand);
		}
		for (int j = -HALF_Y_TICKS; j <= HALF_Y_TICKS; j++) {
			LineDrawTool.drawLine(c, false, cx - tickX, cx + tickX, cy + j * yUnitLen, dm.stand);
		}
		c.drawRect(0, 0, width - 1, height - 1, dm.stand);
	}

	/**
	 * element is the grey level, 20..255 (seek progress + 0x14).
	 */
	public void updateGridColorElement(int element) {
		int grey = Color.rgb(element, element, element);
		dm.grid.setColor(grey);
		dm.stand.setColor(grey);
		if (v != null) {
			v.postInvalidate();
		}
	}
}
