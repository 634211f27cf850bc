/*
 * Shows a numeric keypad in which the user types up to eight characters, picks a unit with an
 * extra key and confirms. On confirm the entry is formatted and range-checked against limits
 * derived from the generator's current settings held in ags. If it passes, it is posted as a
 * message to the item context of the fragment in the content view. Subclasses relabel the extra
 * keys in onKeyboardViewCreate and set unitString and valueString in onExtClick. Every click
 * rebuilds the display text and the number text from the typed text, the unit and the suffix.
 */
package ui.ag.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brinodex.hybird.R;
import com.brinodex.hybrid.bean.AGScpiControl;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.utils.DataFormat;

import ui.ag.AGFunctionFragment;

public  class KeyboardDialog extends DialogFragment implements View.OnClickListener {
	
	private EditText editText;
	private StringBuilder builder;
	/**
	 * Unit label chosen by an extra key; while it is empty the OK button stays disabled.
	 */
	public String unitString;
	/**
	 * Exponent suffix such as "e-3" that pairs with unitString and scales the typed digits in
	 * scpiString.
	 */
	public String valueString;
	private String value;
	private String scpiString;
	private Button okButton;
	private AGScpiControl ags;
	/**
	 * Picks which voltage limits apply ("amp", "high", "offset" or "low"); read only when the
	 * value contains "v".
	 */
	public String volType;
	/**
	 * Picks between "period" and "width" limits; read only when the value contains "s".
	 */
	public String perType;


	

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ViewGroup dialogView = (ViewGroup) getActivity().getLayoutInflater()
				.inflate(R.layout.ag_keyboard, null);
		// Listeners are attached to every button, including the extra keys, before subclasses
		// relabel them.
		findNset(dialogView);
		editText = (EditText) dialogView.findViewById(R.id.set_text);
		builder = new StringBuilder();
		// An empty unit keeps OK disabled until an extra key has been pressed.
		unitString = new String();
		okButton = (Button) dialogView.findViewById(R.id.button_ok);
		okButton.setEnabled(false);
		ags=Osc.getInstance().getAGScpiControl();
		// Subclass hook runs last, after the keypad views and fields it may rely on are in place.
		onKeyboardViewCreate(dialogView);
		
		return new AlertDialog.Builder(getActivity())
				.setView(dialogView).create();

	}

	/**
	 * Returns true at the first digit, so "-" or "." alone keeps OK disabled while "-.5" enables
	 * it.
	 */
	public static boolean hasNumeric(String str) {
		for (int i = 0; i < str.length(); i++) {
			if (Character.isDigit(str.charAt(i))) {
				return true;
			}

		}
		return false;
	}
	/**
	 * 给dialog按钮添加监听
	 * */
	public void findNset(ViewGroup viewGroup) {

		// Recurses into nested groups so that buttons at any depth report to onClick.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View view = viewGroup.getChildAt(i);

			if (view instanceof ViewGroup) {
				findNset((ViewGroup) view);
			} else if (view instanceof Button) {
				view.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch edits the typed text only; the lines after the switch then refresh the OK
		// state, value and scpiString for every key, OK included.
		switch (v.getId()) {
		case R.id.button0:
		case R.id.button1:
		case R.id.button2:
		case R.id.button3:
		case R.id.button4:
		case R.id.button5:
		case R.id.button6:
		case R.id.button7:
		case R.id.button8:
		case R.id.button9:
			Button button = (Button) v;
			appendData((String) button.getText());
			break;

		case R.id.button_close:
			dismiss();
			break;
		case R.id.button_plus_minus:
			// Only this branch inserts "-", and always at index 0, so deleting the first character
			// removes the sign.
			if (!(builder.toString()).contains("-")) {
				builder.insert(0, "-");
			} else {
				builder.deleteCharAt(0);
			}
			break;
		case R.id.button_point:
			// Allows at most one decimal point.
			if (!(builder.toString()).contains(".")) {
				builder.append(".");
			}
			break;
		case R.id.button_del:
			if (builder.length() > 0) {
				builder.deleteCharAt(builder.length() - 1);
			}
			break;
		// formatValue rewrites value first, so the message carries the formatted display text and
		// the number text joined by a newline; limitValue then decides whether it is delivered.
		case R.id.button_ok:
			Message message = Message.obtain();
			formatValue();
			message.obj =  value+"\n"+scpiString ;
			dismiss();
			limitValue(message);
			break;
		default:
			onExtClick(v);
			break;
		}
		String textvalue = builder.toString();
		// OK needs both a digit in the text and a chosen unit.
		if (hasNumeric(textvalue) && unitString.length() != 0) {
			okButton.setEnabled(true);
		} else {
			okButton.setEnabled(false);
		}

		// Example: text "12" with unit "ms" and suffix "e-3" gives value "12 ms" and scpiString
		// "12e-3".
		value = textvalue + " " + unitString;
		scpiString = textvalue + valueString;
		editText.setText(value);
	}

	/**
	 * 格式化 value 字符串
	 * */
	private void formatValue() {
		
		// Frequency and time units ("Hz", "s") go through DataFormat.format6, units containing "v"
		// through format4, and "%" through format3.
		if (unitString.contains("Hz")||unitString.contains("s")) {
			value = DataFormat.format6(builder.toString()) + " " + unitString;
		} else if (unitString.contains("v")) {
			value = DataFormat.format4(builder.toString()) + " " + unitString;
		} else if (unitString.contains("%")) {
			value = DataFormat.format3(builder.toString()) + " " + unitString;
		}
		

	}
	/**
	 * 验证input
	 * */
	private void limitValue(Message message) {
		
		// With the units set by the shown subclasses, exactly one check matches. Frequency units
		// contain "Hz" but no "s", time units contain "s", voltage units contain "v", and percent
		// contains "%".
		limitFreq(message);
		limitPeriod(message);
		limitVoltage(message);
		limitPecrcent(message);
		
	}
	/**
	 * 频率验证
	 * */
	public void limitFreq(Message message){
		String function=ags.function;
		if (value.contains("Hz")) {
			
			// The upper bound depends on the waveform name in ags.function, and the lower bound is
			// 1e-6 Hz.
			double maxValue = 0;
			if (function.contains("SINE")) {
				maxValue = 25000000;
			} else if (function.contains("SQUARE")||function.contains("PULSE")) {
				maxValue = 10000000;
			} else if (function.contains("RAMP")) {
				maxValue = 1000000;
			} else if (function.contains("ARB")) {
				maxValue = 10000000;
			}
			double minValue = 0.000001;
			limit(message, maxValue, minValue);	
		}
	}
	/**
	 * 周期验证
	 * */
	public void limitPeriod(Message message){
		String function=ags.function;
		
		if (value.contains("s")) {
			double period=Double.valueOf(ags.period);
			double maxValue = 0;
			double minValue = 0;
			// In "period" mode the bound is 1e6 s with a minimum that depends on the waveform. In
			// "width" mode the width is capped at 99.9% of the current period, so a period of
			// 0.001 gives a maximum of 0.000999.
			if (perType.equals("period")) {
				maxValue = 1000000;
				
				if (function.contains("SINE")) {
					minValue = 0.00000004;
				} else if (function.contains("SQUARE")||function.contains("PULSE")) {
					minValue = 0.00000008;
				} else if (function.contains("RAMP")) {
					minValue = 0.000001;
				} else if (function.contains("ARB")) {
					minValue = 0.0000001;
				}
			} else if (perType.equals("width")) {
				maxValue = period*(1-0.001);
			}
			limit(message, maxValue, minValue);

		}
	}
	
	/**
	 * 电压验证
	 * */
	public void limitVoltage(Message message){
		
		if (value.contains("v")) {
			double amplitude = Double.valueOf(ags.amplitude);
			double offset = Double.valueOf(ags.offset);
			double hi = Double.valueOf(ags.hightVolt);
			double lo = Double.valueOf(ags.lowtVolt);
			double maxValue = 0;
			double minValue = 0;
			// Examples: "amp" with an offset of 1 allows 0.01 to 4, and "offset" with an amplitude
			// of 2 allows -2 to 2. "high" must stay 0.01 above the current low, and "low" 0.01
			// below the current high.
			if (volType.equals("amp")) {
				
				double doubledOffset = Math.abs(offset) * 2;
				System.out.println(doubledOffset);
				maxValue = 6 -(Math.abs(offset) * 2);
				minValue = 0.01;
			} else if (volType.equals("high")) {
				maxValue = 3;
				minValue = lo+0.01;
			} else if (volType.equals("offset")) {
				maxValue = (6 - amplitude) / 2;
				minValue = (amplitude - 6) / 2;
			} else if (volType.equals("low")) {
				maxValue = hi-0.01;
				minValue = -3;
			}

			limit(message, maxValue, minValue);
		}	

	}
	
	/**
	 * 百分比
	 * */
	public void limitPecrcent(Message message){
		String function=ags.function;
		if (value.contains("%")) {
			double frequency=Double.valueOf(ags.frequency);
			double maxValue = 0;
			double minValue = 0;
			// Square and pulse duty is fixed at 50 from 1 MHz upward and spans 0.1 to 99.9 below
			// that; ramp allows 0 to 99.9.
			if (function.contains("SQUARE")||function.contains("PULSE")) {
				if (frequency>=1000000) {
					maxValue = 50;
					minValue = 50;
				}else{
					maxValue = 99.9;
					minValue = 0.1;
				}
			} else if (function.contains("RAMP")) {
				maxValue = 99.9;
			}

			limit(message, maxValue, minValue);
		}
	}
	public void limit(Message message ,double maxValue ,double minValue){
		
		// Parses scpiString so the unit scaling is included, for example "500e-3" gives 0.5.
		double number = Double.valueOf(scpiString);
		
		AGFunctionFragment fragment=(AGFunctionFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.contentview);
		
		// An out-of-range entry shows a toast and the message is dropped. The toast text is chosen
		// as frequency for "Hz", period for "s", and the voltage text otherwise, percent included.
		if (number>maxValue||number<minValue) {
			Toast.makeText(getActivity(), value.contains("Hz") ? R.string.beyond_fre
					: value.contains("s") ? R.string.beyond_per : R.string.beyond_vol, Toast.LENGTH_SHORT)
			.show();
			
		}else {
			fragment.getItemContext().handleMessage(message);
		}
	
	}
	// 限制输入位数
	private void appendData(String string) {
		// The eight-character cap also counts a sign and a decimal point.
		if (builder.length() < 8) {
			builder.append(string);
		}
	}
	// 供子类实现
	protected void onExtClick(View v) {
		// Does nothing in the base class; subclasses set the unit and suffix here.
		switch (v.getId()) {
		case R.id.button_ext1:

			break;
		case R.id.button_ext2:

			break;
		case R.id.button_ext3:

			break;
		case R.id.button_ext4:

			break;
		case R.id.button_ext5:

			break;
		

		default:
			break;
		}
	}

	// 子类实现
	protected void onKeyboardViewCreate(ViewGroup view) {

	}

}
