/*
 * Marker interface: a waveform view is a SurfaceHolder callback with no further methods.
 */
package ui.wave.base;

import android.view.SurfaceHolder;

public interface WaveFormView extends SurfaceHolder.Callback {
 
}
