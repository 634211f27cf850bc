/*
 * Callback for a received WaveFormFile and for entering and leaving the frozen state.
 */
package com.brinodex.hybrid.model.define;

public interface OnReceiveListener {

	void onReceive(WaveFormFile wave);

	void onFreeze();

	void onDisfreeze();

}
