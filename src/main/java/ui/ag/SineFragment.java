package ui.ag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sine page: frequency and voltage rows only, no build button and no other row.
 */
public class SineFragment extends AGFunctionFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		button_built.setVisibility(View.GONE);
		spin_other.setVisibility(View.GONE);
		text_other.setVisibility(View.GONE);
		return view;
	}
}
