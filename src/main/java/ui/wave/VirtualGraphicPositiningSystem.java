/*
 * Draws a waveform from an IntBuffer onto a VirtualPixel, starting at the reference column pi and
 * working outward in both directions. onSetData supplies the WaveFormFile whose tag gives the
 * start x (dpx) and the per-sample step (deltaX). It must be called before either draw method,
 * since both read wff.tag. drawWF_2in1 reads value pairs from the buffer's middle, and drawWF_1in1
 * reads one value per column from index pi. In run mode consecutive values are joined by lines;
 * otherwise each value becomes a point.
 */
package ui.wave;

import android.graphics.Paint;

import com.brinodex.hybrid.model.define.WaveFormFile;

import java.nio.IntBuffer;

/**参考点定位系统
 */

public class VirtualGraphicPositiningSystem {

    WaveFormFile wff;

    private int pi = 380;// 理论参考点

    public float getDpx() {
        return wff.tag.dpx;
    }

    public double getDeltaX() {
        return wff.tag.deltax;
    }

    public void onSetData(WaveFormFile wff) {
        this.wff = wff;
    }

    public void drawWF_2in1(VirtualPixel vp, boolean run, IntBuffer source, Paint painter_wave, int offsetWareLen) {
        float dpx = getDpx();
        double deltaX = getDeltaX();
        // half is the middle index (length 1000 gives 500) and the centre of the scan; tail is the
        // last index. Counters at or below loop_half are skipped, so a larger offsetWareLen lowers
        // the limit and draws more columns.
        int half = source.array().length >> 1, tail = source.array().length - 1;
        int loop_half = WaveFormFilePainter.WidthResolution - offsetWareLen;

        if (run) {
            double x1 = dpx;
            double x2 = dpx;
            int i = pi;
            int lastY = source.array()[half];
            // Stops when the counter or x reaches 759 or fewer than two values are left.
            for (int j = half; (i < 759) && (x1 < 759) && (j < tail - 1); ) {
                // Pre-increment reads the two values after j, so the centre value only seeds
                // lastY. Each pair draws a vertical stroke at x1 from the previous end to y1, then
                // a slope to y2 one deltaX to the right.
                int y1 = source.array()[++j];
                int y2 = source.array()[++j];
                if (i > loop_half) {
                    vp.drawLines((int) x1, lastY, (int) x1, y1, painter_wave);
                    vp.drawLines((int) x1, y1, (int) (x1 + deltaX), y2, painter_wave);
                }
                x1 += deltaX;
                lastY = y2;
                i++;
            }
            //从中心反方向绘制
            lastY = source.array()[half];
            // Mirrors the forward pass: j falls by two per step, x2 moves left by deltaX and the
            // counter falls from pi. The loop stops once the counter or x goes below 0 or j
            // reaches 0.
            for (int i2 = pi, j = half; (i2 >= 0) && (x2 >= 0) && (j > 0); ) {
                int y1 = source.array()[--j];
                int y2 = source.array()[--j];
                if (i2 > loop_half) {
                    vp.drawLines((int) x2, lastY, (int) x2, y1, painter_wave);
                    vp.drawLines((int) x2, y1, (int) (x2 - deltaX), y2, painter_wave);
                }
                x2 -= deltaX;
                lastY = y2;
                i2--;
            }
        } else {
            double x1 = dpx;
            double x2 = dpx;
            int i1 = pi;
            int i2 = pi;
            int j2 = half;
            // In paused mode, post-increment reads the centre pair itself first. Both values of
            // each pair are plotted as points in the same column x1, with no line between them.
            for (int j1 = half; (i1 < 759) && (x1 < 759) && (j1 < tail); i1++) {
                int y1 = source.array()[j1++];
                int y2 = source.array()[j1++];
                if (i1 > loop_half) {
                    vp.drawPoint((int) x1, y1, painter_wave);
                    vp.drawPoint((int) x1, y2, painter_wave);
                }
                x1 += deltaX;
            }
            //从中心反方向绘制
            while ((i2 >= 0) && (x2 >= 0) && (j2 > 0)) {
                // Each step reads j2 and then j2-1, so the centre value is plotted by both the
                // forward and the backward pass.
                int y1 = source.array()[j2--];
                int y2 = source.array()[j2--];
                if (i2 > loop_half) {
                    vp.drawPoint((int) x2, y1, painter_wave);
                    vp.drawPoint((int) x2, y2, painter_wave);
                }
                x2 -= deltaX;
                i2--;
            }
        }

    }

    public void drawWF_1in1(VirtualPixel vp, boolean run, IntBuffer source, Paint painter_wave, int offsetWareLen) {
        float dpx = getDpx();
        double deltaX = getDeltaX();

        int lastY;

        int tail = source.array().length - 1;
        // Here loop_half is compared with sample indices rather than a column counter. With 1000
        // samples and offsetWareLen 300, only indices above 700 are drawn.
        int loop_half = source.array().length - offsetWareLen;
        if (run) {
            double x1 = dpx;
            double x2 = dpx;
            int i = pi;
            // lastY starts at sample pi, and each step draws one segment from the previous sample
            // to the next across one deltaX. The forward test compares x1 with tail, the last
            // sample index, so one number bounds both position and index.
            lastY = source.array()[i];
            for (int j = pi + 1; (j < tail) && (x1 < tail); ) {
                int thisY = (source.array()[j]);
                if (j - 1 > loop_half) {
                    vp.drawLines((int) x1, lastY, (int) (x1 + deltaX), thisY, painter_wave);
                }
                x1 += deltaX;
                lastY = thisY;
                j++;
            }
            //从中心反方向绘制
            lastY = source.array()[i];
            for (int i2 = pi - 1; (i2 >= 0) && (x2 >= 0); ) {
                int thisY = (source.array()[i2]);
                if (i2 > loop_half) {
                    vp.drawLines((int) x2, lastY, (int) (x2 - deltaX), thisY, painter_wave);
                }
                x2 -= deltaX;
                lastY = thisY;
                i2--;
            }
        } else {
            double x1 = dpx;
            double x2 = dpx;
            int i1 = pi;
            // Points start at sample pi, so that sample is plotted by this loop and again by the
            // backward one.
            for (; (i1 < tail) && (x1 < tail); i1++) {
                int thisY = (source.array()[i1]);
                if (i1 > loop_half) {
                    vp.drawPoint((int) x1, thisY, painter_wave);
                }
                x1 += deltaX;
            }
            //从中心反方向绘制
            for (int i2 = pi; (i2 >= 0) && (x2 >= 0); i2--) {
                int thisY = (source.array()[i2]);
                if (i2 > loop_half) {
                    vp.drawPoint((int) x2, thisY, painter_wave);
                }
                x2 -= deltaX;
            }
        }

    }

}
