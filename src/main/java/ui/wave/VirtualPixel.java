/*
 * Maps a virtual grid of width by height cells, holding signed sample values, onto screen pixels
 * through lookup tables. It then draws lines, points, channel markers and time or voltage labels
 * on the canvas given to setCanvas. Raw values are shifted right by bitOffset and moved by
 * verticalOffset before a row is looked up. Callers need setCanvas and prepareTable0 before
 * drawing: until prepareTable0 runs, both tables are all zero and everything lands at the origin.
 */
package ui.wave;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.brinodex.hybrid.model.define.MarkCursorModel;
import com.brinodex.hybrid.model.define.type.UnitConversionUtil;
import com.brinodex.hybrid.utils.DensityUtil;

public class VirtualPixel {
    /**
     * Shared label text size: 20dp converted to pixels once, when the class loads.
     */
    private static float textSize = DensityUtil.dip2px(20);
    Canvas canvas;
    int verticalOffset;
    private int width, height, halfHeight, bitOffset, screenWidth, screenHeight, halfScreenHeight;
    private double table_x[], table_y[];
    private float tableOffset_x, tableOffset_y;

    public VirtualPixel(int w, int h) {
        width = w;
        height = h;
        halfHeight = h >> 1;
        table_x = new double[w];
        table_y = new double[h];
    }

    public int getBitOffset() {
        return bitOffset;
    }

    /**
     * Stores the right shift applied to raw values. setBitOffset(10) gives a shift of 2, so each
     * value is divided by 4.
     */
    public void setBitOffset(int bit) {
        this.bitOffset = bit - 8;
    }

    /**
     * Each table is rebuilt only when its screen dimension changes, so repeated calls with the
     * same size do nothing. table_x[i] accumulates to about i times screenWidth / width.
     */
    public void prepareTable0(int screenWidth, int screenHeight) {
        if (this.screenWidth != screenWidth) {
            this.screenWidth = screenWidth;
            halfScreenHeight = screenHeight >> 1;
            final int len = table_x.length;
            tableOffset_x = ((float) screenWidth) / len;

            float f = 0;
            for (int i = 0; i < len; i++) {
                table_x[i] = f;
                f += tableOffset_x;
            }
        }
        if (this.screenHeight != screenHeight) {
            this.screenHeight = screenHeight;
            final int len = table_y.length;
            tableOffset_y = ((float) (screenHeight)) / len;
            // Rows are laid out from the middle. table_y[halfHeight] is half the screen height,
            // and each row step adds or subtracts screenHeight / height. With height 400 and
            // screen height 800 the step is 2: row 200 maps to 400, row 201 to 402 and row 0 to 0.
            float f = screenHeight >> 1;
            float f1 = f;
            for (int i = halfHeight; i < len; i++) {
                table_y[i] = f1;
                f1 += tableOffset_y;
            }
            for (int i = halfHeight; i >= 0; i--) {
                table_y[i] = f;
                f -= tableOffset_y;
            }
        }
    }

    public void drawLines(int x1, int y1, int x2, int y2, Paint painter) {
        // y is turned into a row before culling, while x stays in virtual columns. A segment is
        // dropped only when both ends lie outside 0..width-1 on the same side.
        y1 = translateY(y1, true);
        y2 = translateY(y2, true);
        if (this.isOut(x1, x2, width)) {
            return;
        }
        canvas.drawLine(getX(x1), getY(y1), getX(x2), getY(y2), painter);

    }

    public void translateVertical(int offset) {
        // Half the offset is kept. translateY subtracts it from every row, so a positive offset
        // moves traces up.
        verticalOffset = offset >> 1;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    final int translateY(int y, boolean biting) {
        // A signed value is shifted right by bitOffset (or by 1 when biting is false),
        // verticalOffset is added, and the result is negated about halfHeight so larger values sit
        // higher. With shift 2, offset 0 and halfHeight 200, y 99 gives (100 >> 2) = 25 and row
        // 175, while y -100 gives -25 and row 225.
        final int bit = biting ? bitOffset : 1;
        if (y > 0) {
            return (-((y + 1 >> bit) + verticalOffset) + halfHeight);
        } else {
            return (-((y >> bit) + verticalOffset) + halfHeight);
        }
    }

    //<editor-fold desc="computed cache">
    final float compute(int i, int length, float offsetPx) {
        // Integer division splits i into whole widths and a remainder, and both are scaled by
        // offsetPx. For width 100, i 250 gives 200 * offsetPx + 50 * offsetPx, a straight
        // extension of table_x past its range.
        return i / length * length * offsetPx + i % length * offsetPx;
    }

    public final float getX(int x) {
        // In-range columns come from table_x. Outside columns are extrapolated by compute, so
        // lines may run past the edges.
        if (x >= 0 && x < width) {
            return (float) table_x[x];
        } else {
            return compute(x, width, tableOffset_x);
        }
    }

    public final float getY(int y) {
        // Rows are clamped to 0..height-1, so off-grid values pin to the top or bottom edge.
        if (y < 0) {
            y = 0;
        } else if (y >= height) {
            y = height - 1;
        }
        return (float) table_y[y];
    }


    final boolean isOut(float x1, float x2, int sWidth) {
        // both ends left of or right of the visible range
        if (x1 < 0 && x2 < 0) {
            return true;
        } else if (x1 >= (sWidth) && x2 >= (sWidth)) {
            return true;
        } else {
            return false;
        }

    }
    //</editor-fold>

    //<editor-fold desc="drawing">
    public void drawPoint(int x, int y, Paint painter) {
        y = translateY(y, true);
        // Unlike drawLines, a point is dropped unless both its column and its mapped row fall
        // inside the grid.
        if ((x >= 0 && x < width) && (y >= 0 && y < height)) {
            canvas.drawPoint(getX(x), getY(y), painter);
        }
    }

    public void drawChannelCircle(int realY, Paint around, Paint center, boolean drawCenter, float csize,
                                  float center_size, int ch, float probe, boolean verTouch) {
        // The shift here is 1 rather than bitOffset, and the row is clamped to 0..height. getY
        // then pins height to height-1, so the marker stays on screen at x 0.
        realY = translateY(realY, false);
        realY = (realY < 0) ? 0 : ((realY >= height) ? height : realY);
        float y = getY(realY);

        canvas.drawCircle(0, y, csize, around);
        if (drawCenter) {
            canvas.drawCircle(0, y, center_size, center);
            if (verTouch) {
                drawVolMove(ch, probe, realY, center_size, center);
            }
        }
    }

    public void drawVolMove(int ch, float probe, int y, float csize, Paint center) {
        float defin_y = getY(y);
        center.setTextSize(textSize);

        // rows counts grid rows above the middle, negative below. It is scaled by the channel's
        // getVB value over 25 and by probe to form the millivolt label.
        final int rows = (height / 2 - y);
        String scale = UnitConversionUtil.getSimplifiedVoltLabel_mV(rows * MarkCursorModel.getVB(ch) / 25.0 * probe);

        canvas.drawText(scale, csize, defin_y, center);
    }

    public void drawTimeMove(Canvas canvas, int offset, int state, Paint center) {
        // The marker column is the centre shifted left by offset. The arrow is drawn only when
        // state is -1, pinned to the first or last column once offset reaches half the width in
        // either direction.
        float x = getX(-offset + width / 2);

        center.setColor(Color.YELLOW);
        if (state == -1) {
            if (offset >= width / 2) {
                drawArrow(canvas, getX(0));
            } else if (offset <= -width / 2) {
                drawArrow(canvas, getX(width - 1));
            } else {
                drawArrow(canvas, x);
            }
        }
    }

    public void drawArrow(Canvas canvas, float x) {
        // Uses the static bitmap WaveBackground.bf, which only a WaveBackground constructor loads.
        // The bitmap is centred on x at the top edge.
        canvas.drawBitmap(WaveBackground.bf, x - WaveBackground.bf.getWidth() / 2 + 1, 0, null);
    }

    public void drawArrow2(Canvas canvas, float x, Paint center) {
        for (int row = 0; row < 20; row++) {
            // Row n gets 2 * n + 1 points centred on x, a 20-row triangle with its apex at y 0.
            for (int col = 0; col < 2 * row + 1; col++) {
                canvas.drawPoint(x - row + col, row, center);
            }
        }
    }


    public void drawTimeMoveValue(Canvas canvas, int offset, Paint paint) {
        paint.setTextSize(textSize);
        float x = getX(-offset + width / 2);
        // The time value is offset columns times the MarkCursorModel timebase, times 1000, divided
        // by 50. It is drawn in milliseconds at the marker column, one text height down.
        double value = offset * MarkCursorModel.getTB() * 1000.0 / 50.0;
        canvas.drawText(UnitConversionUtil.getSimplifiedTimebaseLabel_mS(value), x, textSize, paint);
    }

    public void drawTriggerLevel() {
    }

    //</editor-fold>
}
