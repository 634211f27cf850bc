package ui.ag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Arbitrary page: keeps the build button, which opens the built-in waveform picker. The other row
 * shows the built-in waveform in use.
 */
public class ArbFragment extends AGFunctionFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		spin_other.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onStart() {
		// A fresh pick is shown and sent by the base class; otherwise the device is asked.
		boolean picked = getBuilt != null;
		super.onStart();
		if (!picked) {
			ags.getBuiltWave();
			text_other.setText(ags.builtinwform);
		}
	}
}
