/*
 * Fragment that holds the waveform SurfaceView and two overlay views for labels and trigger
 * markers. It registers the activity's WaveFormFilePainter as the surface callback and creates the
 * touch listeners that the activity gets through the getters. repaintWFChart draws one frame: it
 * locks the canvas, plots under the holder lock, then posts the frame.
 */
package ui;

import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brinodex.hybird.R;

import ui.listener.touch.WaveTouchListener;
import ui.listener.touch.WaveTriggerTouchListener;
import ui.wave.WaveFormFilePainter;

public class ChartFragment extends Fragment {
	private OscActivity oscActivity;
	LabelsContentView labelView;
	TriggerContentView triggerView;

	private SurfaceView surface;
	private SurfaceHolder mSurfaceHolder;
	private WaveFormFilePainter wfPainter;

	private WaveTouchListener waveTouch;
	private WaveTriggerTouchListener triggerTouch;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The host has to be an OscActivity, or this cast throws ClassCastException.
		oscActivity = (OscActivity) getActivity();
		FrameLayout view = (FrameLayout) inflater.inflate(R.layout.main_chart,
				null);

		surface = (SurfaceView) view.findViewById(R.id.main_center_wave);
		labelView = (LabelsContentView) view.findViewById(R.id.main_wave_label);
		triggerView = (TriggerContentView) view
				.findViewById(R.id.main_trigger_label);

		wfPainter = oscActivity.getWaveFormFilePainter();

		mSurfaceHolder = surface.getHolder();
		mSurfaceHolder.addCallback(wfPainter);
		
		waveTouch = new WaveTouchListener(oscActivity);
		triggerTouch = new WaveTriggerTouchListener(oscActivity);
		
		return view;
	}

	public WaveTouchListener getWaveTouchListener() {
		return waveTouch;
	}

	public WaveTriggerTouchListener getTriggerTouchListener() {
		return triggerTouch;
	}

	public void repaintLabelView() {
		labelView.invalidate();
	}

	public void repainTriggerView() {
		triggerView.invalidate();
	}

	public void repaintWFChart() {
		Canvas c = null;
		try {
			// lockCanvas returns null while the surface does not exist, and then nothing is drawn.
			c = mSurfaceHolder.lockCanvas();
			if (null == c) {
				return;
			}
			synchronized (mSurfaceHolder) {
				wfPainter.plotPointsS(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The unlock sits in finally, so a canvas that was locked is still posted even if
			// plotting throws.
			if (c != null && mSurfaceHolder != null) {

				mSurfaceHolder.unlockCanvasAndPost(c);
			
			}
		}
		
		
	}
	 
}
