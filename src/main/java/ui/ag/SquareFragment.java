/*
 * Square-wave generator page: it hides the build button and fills the other spinner with the
 * duty-cycle list. A pick from the percent dialog sends its number as DTYCycle and shows the
 * dialog's label. A spinner pick asks the device instead and shows its duty cycle with a percent
 * sign.
 */
package ui.ag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.hybird.R;

import ui.ag.dialog.PercentDialog;

/**
 * Square page with no build button. Its other row is the duty cycle in percent.
 */
public class SquareFragment extends AGFunctionFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		button_built.setVisibility(View.GONE);
		loadOtherSpinnner(getResources().getStringArray(R.array.dutycycle));
		return view;
	}

	@Override
	protected void onOtherDialogReturn(String string, String number) {
		ags.setOtherRespon("DTYCycle", number);
		text_other.setText(string);
	}

	@Override
	protected void onOtherTextClicked() {
		ic.bindCurrentContentIds(R.id.text_other, R.id.spin_other);
		showFragmentDialog(new PercentDialog());
	}

	@Override
	protected void onOtherSpinnerSelected(int position) {
		// The query comes first, so dtycycle is read only after the device has been asked.
		ags.getOtherRespon("DTYCycle");
		text_other.setText(ags.dtycycle + "%");
	}
}
