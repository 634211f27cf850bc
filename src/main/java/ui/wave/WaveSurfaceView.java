/*
 * SurfaceView with a translucent pixel format placed above its window, so waveforms drawn on it
 * show over the views beneath.
 */
package ui.wave;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class WaveSurfaceView extends SurfaceView{ 
	private SurfaceHolder surfaceHolder;
	public WaveSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs); 
		surfaceHolder = getHolder();
		surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
		setZOrderOnTop(true);
	}
 
	
	
}
