/*
 * Adapts the shared keypad dialog for frequency entry. It relabels the five extra keys with
 * frequency units. Pressing one sets the unit text shown to the user and the exponent suffix added
 * to the typed digits, so the base range check finds "Hz" in the value.
 */
package ui.ag.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinodex.hybird.R;

public class FreqDialog  extends  KeyboardDialog{
	

	@Override
	protected void onKeyboardViewCreate(ViewGroup dialogView) {
		// Dialog里根据按键的值不同作修改
		
		((TextView)dialogView.findViewById(R.id.button_ext1)).setText(R.string.MHz);
		((TextView)dialogView.findViewById(R.id.button_ext3)).setText(R.string.Hz);
		((TextView)dialogView.findViewById(R.id.button_ext5)).setText(R.string.uHz);
		((TextView)dialogView.findViewById(R.id.button_ext2)).setText(R.string.KHz);
		((TextView)dialogView.findViewById(R.id.button_ext4)).setText(R.string.mHz);
	


	}

	@Override
	protected void onExtClick(View v) {
		// The suffix scales the typed digits into a plain number: typing 2.5 and then the KHz key
		// yields the number text "2.5e3", which is 2500.
		switch (v.getId()) {
		case R.id.button_ext1:
			unitString = "MHz";
			valueString = "e6";
			break;
		case R.id.button_ext2:
			unitString = "KHz";
			valueString = "e3";
			break;
		case R.id.button_ext3:
			unitString = "Hz";
			valueString = "e0";
			break;
		case R.id.button_ext4:
			unitString = "mHz";
			valueString = "e-3";
			break;
		case R.id.button_ext5:
			unitString = "uHz";
			valueString = "e-6";
			break;

		default:
			break;
		}
	}
}
