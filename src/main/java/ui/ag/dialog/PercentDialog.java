/*
 * Adapts the keypad for percent entry. The first extra key becomes "%" with suffix "e0", so the
 * number is used unscaled and the base dialog applies its duty-cycle limits.
 */
package ui.ag.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinodex.hybird.R;

public class PercentDialog extends KeyboardDialog {

	@Override
	protected void onKeyboardViewCreate(ViewGroup view) {
		((TextView)view.findViewById(R.id.button_ext1)).setText(R.string.percent);
		
	}

	@Override
	protected void onExtClick(View v) {
		switch (v.getId()) {
		
		case R.id.button_ext1:
			unitString="%";
			valueString="e0";
			break;
		
		default:
			break;
		}
	}
}
