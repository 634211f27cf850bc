/*
 * Pulse waveform settings. The build button is hidden, spin_other is filled from
 * R.array.other_types, and its positions map through pulse_other to duty cycle (shown with "%") or
 * pulse width (seconds scaled to a ms label).
 */
package ui.ag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.hybird.R;
import com.brinodex.hybrid.model.define.type.UnitConversionUtil;

import ui.ag.dialog.PercentDialog;
import ui.ag.dialog.PeriodDialog;

public class PulseFragment extends AGFunctionFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		button_built.setVisibility(View.GONE);
		String[] items = getResources().getStringArray(R.array.other_types);
		loadOtherSpinnner(items);
		return view;
	}

	@Override
	protected void loadItemsForFunction() {
		// Refreshes the base rows first; the rebinding below then points ic at the fourth row.
		super.loadItemsForFunction();
		int position = ic.bindCurrentContentIds(R.id.text_other,
				R.id.spin_other);
		ags.getOtherRespon(pulse_other[position]);
		String text = null;
		if (pulse_other[position].contains("DTYCycle")) {
			text = ags.dtycycle + "%";
		} else if (pulse_other[position].contains("WIDTh") && ags.width != null) {
			// A width reply of "0.001" s becomes a 1.0 ms label; when width is null, text stays
			// null.
			text = UnitConversionUtil.getSimplifiedTimebaseLabel_mS(Double
					.valueOf(ags.width) * 1e3);
		}
		ic.setCurrentContent(text);
	}

	@Override
	protected void onOtherDialogReturn(String string, String number) {
		// Reads the spinner again, so the parameter sent follows the current choice, not the one
		// at click time.
		int position = ic.bindCurrentContentIds(R.id.text_other,
				R.id.spin_other);
		ags.setOtherRespon(pulse_other[position], number);
		ic.setCurrentContent(string);
	}

	@Override
	protected void onOtherTextClicked() {
		int position = ic.bindCurrentContentIds(R.id.text_other,
				R.id.spin_other);
		// Position 1 is WIDTh and opens a PeriodDialog in "width" mode; position 0 opens
		// PercentDialog.
		if (position == 1) {
			PeriodDialog perDlg = new PeriodDialog();
			perDlg.setPerType("width");
			showFragmentDialog(perDlg);
		} else {
			showFragmentDialog(new PercentDialog());
		}
	}

	@Override
	protected void onOtherSpinnerSelected(int position) {
		ags.getOtherRespon(pulse_other[position]);
		String text = null;
		if (pulse_other[position].contains("DTYCycle")) {
			text = ags.dtycycle+"%";
		} else if (pulse_other[position].contains("WIDTh")) {
			if (ags.width != null) {
				text=UnitConversionUtil.getSimplifiedTimebaseLabel_mS(Double
						.valueOf(ags.width) * 1e3);
			}
		}
		text_other.setText(text);
	}
}
