/*
 * Draws an axis-aligned line: div is the fixed x when vertical, else the fixed y, and start and
 * end run along the other axis.
 */
package ui.helper;

import android.graphics.Canvas;
import android.graphics.Paint;

public class LineDrawTool {

	public final static void drawSashLine(Canvas canvas, boolean vertical,
			float cursorDiff, float start, float end, float div,
			float bothSideInterval, Paint paint) {
		// Equal ends draw nothing. A start of 80 and an end of 20 are swapped to 20 and 80.
		if (start == end) {
			return;
		} else if (start > end) {
			float tmp = end;
			end = start;
			start = tmp;
		}
		if (vertical) {
			canvas.drawLine(div, start, div, end, paint);

		} else {
			canvas.drawLine(start, div, end, div, paint);
		}
	}

	public final static void drawLine(Canvas canvas, boolean vertical, float start,
			float end, float div, Paint paint) {
		if (vertical) {
			canvas.drawLine(div, start, div, end, paint);
		} else {

			canvas.drawLine(start, div, end, div, paint);
		}
	}
}
