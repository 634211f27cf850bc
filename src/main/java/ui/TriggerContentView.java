package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.brinodex.hybrid.controller.Osc;

/**
 * Overlay view that draws the trigger level line and arrow of the current waveform file.
 */
public class TriggerContentView extends View {

	public TriggerContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Osc.getInstance().getTriggerUIModel().drawTriggerLine(canvas);
		super.onDraw(canvas);
	}
}
