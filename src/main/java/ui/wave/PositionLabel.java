/*
 * Draws a rounded, channel-coloured box with a division value at the top or bottom edge when a
 * channel position leaves the visible height. onSizeChanged must run before any drawing. It
 * measures the label text and sets divHight, one tenth of the height. getPositionText uses
 * divHight to turn a pixel row into divisions counted from the centre.
 */
package ui.wave;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.brinodex.hybrid.utils.DensityUtil;

/**
 * 用以绘制两个通道的position 标记
 */
public class PositionLabel {
    public final static int waveDivNum = 10;
    Activity context;
    private Paint rgbTextRect = new Paint();//画笔骨架
    private Paint rgbText = new Paint();
    private int mHight, mWidth;
    private int textRectHight;
    private int textRectWidth;
    private int textHight;

    private int divHight;
    private int textMargin;

    private int rx;

    public PositionLabel(Activity context) {
        this.context = context;
        // The box is outline only, with a 1dp stroke; rx is its 3dp corner radius.
        rgbTextRect.setStyle(Paint.Style.STROKE);
        rgbTextRect.setStrokeWidth(DensityUtil.dip2px(context, 1));
        rx = DensityUtil.dip2px(context, 3);
    }

    public void onSizeChanged(int w, int h) {
        mHight = h;
        mWidth = w;
        // The box is sized on the sample "-00.0div" plus 2dp padding on each side. The text height
        // is taken from a separate sample string and sets the baseline offset.
        float[] t = getTextHW();
        float[] r = getRectHW();
        textHight = (int) t[1];
        textRectWidth = (int) r[0];
        textRectHight = (int) r[1];
        divHight = h / waveDivNum;
    }

    public void drawChannelPosition(Canvas c, int p, Paint channelPaint) {

        rgbTextRect.setColor(channelPaint.getColor());
        // Only out-of-range positions draw. At or above row 0 the label pins to the top, and at or
        // beyond mHight it pins to the bottom. Positions in between draw nothing.
        if (p <= 0) {
            p = 0;
            c.drawRoundRect(new RectF(0, p, textRectWidth, textRectHight + p), rx, rx, rgbTextRect);
            c.drawText("" + getPositionText(p), textMargin, textMargin + textHight, rgbText);
        } else if (p >= mHight) {
            c.drawRoundRect(new RectF(0, mHight - textRectHight, textRectWidth, mHight), rx, rx, rgbTextRect);
            c.drawText("" + getPositionText(mHight), textMargin, mHight - textMargin, rgbText);
        }

    }

    private String getPositionText(int position) {
        // The row is divided by divHight and reduced by the integer 5, so the centre reads 0, then
        // rounded to two decimals. With height 500, divHight is 50: row 0 gives -5.0div and row
        // 500 gives 5.0div. Results beyond ±10 are capped.
        double positionDiv = Math.round((Float.valueOf(position).floatValue() / Float.valueOf(divHight).floatValue()
                - waveDivNum / 2) * 100.0F) / 100.0;
        if (positionDiv > waveDivNum) {
            return "" + waveDivNum + ".0div";
        }
        if (positionDiv < -waveDivNum) {
            return "-" + waveDivNum + ".0div";
        }
        return positionDiv + "div";
    }

    private float[] getRectHW() {
        Rect r = new Rect();
        rgbText.getTextBounds("-00.0div", 0, "-00.0div".length(), r);
        float paddingHeight = DensityUtil.dip2px(context, 2) * 2;
        float paddingWidth = DensityUtil.dip2px(context, 2) * 2;
        float textHeight = Math.abs(r.top) + Math.abs(r.bottom) + paddingHeight;
        float textWidth = r.right + paddingWidth;
        return new float[]{textWidth, textHeight};
    }

    private float[] getTextHW() {
        Rect r = new Rect();
        rgbText.getTextBounds("00.00div", 0, "00.00div".length(), r);
        float textHeight = Math.abs(r.top) + Math.abs(r.bottom);
        float textWidth = r.right;
        return new float[]{textWidth, textHeight};
    }
}
