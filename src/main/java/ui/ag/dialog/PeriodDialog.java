/*
 * Adapts the keypad for time entry, mapping the five extra keys to units from kiloseconds to
 * nanoseconds. Each unit text contains "s", which routes the value to the base period check. That
 * check reads perType, so setPerType must be called before OK to choose period or width limits.
 */
package ui.ag.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinodex.hybird.R;

public class PeriodDialog extends KeyboardDialog {

	@Override
	protected void onKeyboardViewCreate(ViewGroup view) {
		
		((TextView)view.findViewById(R.id.button_ext1)).setText(R.string.Ks);
		((TextView)view.findViewById(R.id.button_ext3)).setText(R.string.ms);
		((TextView)view.findViewById(R.id.button_ext5)).setText(R.string.ns);
		((TextView)view.findViewById(R.id.button_ext2)).setText(R.string.s);
		((TextView)view.findViewById(R.id.button_ext4)).setText(R.string.us);
	}
	
	public  void setPerType(String perType){
		this.perType=perType;
	}
	
	
	@Override
	protected void onExtClick(View v) {
		// Example: 40 with the "ns" key gives "40e-9", which is 4e-8 s, the smallest period
		// accepted for a SINE waveform.
		switch (v.getId()) {
		case R.id.button_ext1:
			unitString = "Ks";
			valueString = "e3";
			break;
		case R.id.button_ext2:
			unitString = "s";
			valueString = "e0";
			break;
		case R.id.button_ext3:
			unitString = "ms";
			valueString = "e-3";
			break;
		case R.id.button_ext4:
			unitString = "us";
			valueString = "e-6";
			break;
		case R.id.button_ext5:
			unitString = "ns";
			valueString = "e-9";
			break;
		default:
			break;
		} 

		
	}

}
