/*
 * Adapts the keypad for voltage entry with a volts key and a millivolts key. Both unit texts
 * contain "v", routing the value to the base voltage check that reads volType.
 */
package ui.ag.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinodex.hybird.R;

public class VoltageDialog extends KeyboardDialog{
	
	@Override
	protected void onKeyboardViewCreate(ViewGroup view) {
		((TextView)view.findViewById(R.id.button_ext1)).setText(R.string.v);
		((TextView)view.findViewById(R.id.button_ext2)).setText(R.string.mv);
		
	}
	public void setVolType(String volType){
		this.volType=volType;
	}
	@Override
	protected void onExtClick(View v) {
		// The "mv" suffix e-3 makes limits compare in volts: 500 mv gives 0.5.
		switch (v.getId()) {
		case R.id.button_ext1:
			unitString="v";
			valueString="e0";
			break;
		case R.id.button_ext2:
			unitString="mv";
			valueString="e-3";
			break;
		
		default:
			break;
		}
	}
	
	
}
