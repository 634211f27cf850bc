/*
 * A view that paints the chart background and, when a WaveFormFilePainter is attached, that
 * painter's background layer. Its constructor loads the shared bitmap bf that
 * VirtualPixel.drawArrow uses. On every size change it passes the new dimensions to the background
 * and to the cursor, trigger and display models of the Osc singleton.
 */
package ui.wave;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.DisplayModel;

import ui.helper.Background;

public class WaveBackground extends View {

    public static Bitmap bf;//共同用于绘制时间轴
    WaveFormFilePainter filePainter;
    private DisplayModel dm = Osc.getInstance().getDisplayMode();
    private Background bg = dm.getBackground();

    public WaveBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        bf = BitmapFactory.decodeResource(getResources(), R.drawable.icon_t);
    }

    public void drawWave(WaveFormFilePainter filePainter) {
        this.filePainter = filePainter;
        invalidate();
    }

    public void clearWave() {
        // invalidate only schedules a redraw, so the painter is already null when onDraw runs and
        // only the background is painted.
        invalidate();
        filePainter = null;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        bg.adjustView(width, height, this);
        Osc.getInstance().getMarkCursorModel().initPosition(width, height);
        Osc.getInstance().getTriggerUIModel().initPosition(width, height);
        dm.setChartSize(width, height);
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is painted first so the painter's layer lands on top of it.
        bg.paintView(canvas);
        if (filePainter != null) {
            filePainter.drawBackground(canvas);
        }

        super.onDraw(canvas);
    }


}
