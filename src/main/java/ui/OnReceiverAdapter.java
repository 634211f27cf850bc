/*
 * Bridges device callbacks to the UI: each received waveform goes to the activity's onReceive with
 * display off, and freeze or unfreeze events go straight to the waveform painter.
 */
package ui;

import com.brinodex.hybrid.model.define.OnReceiveListener;
import com.brinodex.hybrid.model.define.WaveFormFile;

import ui.wave.WaveFormFilePainter;

public class OnReceiverAdapter implements OnReceiveListener
{
	OscActivity act ; 
	WaveFormFilePainter wfPainter ; 
	
	public OnReceiverAdapter( OscActivity act , WaveFormFilePainter wfPainter ){
		this.act = act ; 
		this.wfPainter = wfPainter ; 
	}

	@Override
	public void onReceive(WaveFormFile file) {
		act.onReceive(file, false);
	}

	@Override
	public void onFreeze() {
		wfPainter.onFreeze();
	}

	@Override
	public void onDisfreeze() {
		wfPainter.onDisfreeze();
	}
}
