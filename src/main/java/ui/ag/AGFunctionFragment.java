/*
 * Base fragment for one waveform's settings on the generator. It inflates ag_function, hooks every
 * spinner and text view in it to this fragment, and fills the frequency/period, amplitude/high and
 * offset/low labels by querying AGScpiControl and formatting the reply with UnitConversionUtil.
 * Tapping a label binds ItemContext to that label and its spinner, then opens a value dialog.
 * ItemContext.handleMessage takes a "label\nvalue" message, sends the value under the parameter
 * the spinner chose and shows the label. The onOther* hooks do nothing here and let subclasses
 * drive the fourth row.
 */
package ui.ag;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.bean.AGScpiControl;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.type.UnitConversionUtil;

import ui.ag.dialog.FreqDialog;
import ui.ag.dialog.PeriodDialog;
import ui.ag.dialog.VoltageDialog;
import ui.ag.fragment.VerticalTabHost;

public class AGFunctionFragment extends Fragment implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {

	/**
	 * The four name arrays are indexed by spinner position; for example, spin_freq at position 1
	 * selects "PERiod".
	 */
	public static final String[] pulse_other = new String[] { "DTYCycle",
			"WIDTh" };
	public static final String[] fre_per = new String[] { "FREQuency",
			"PERiod" };
	/**
	 * Position 0 pairs AMPLitude with OFFSet and position 1 pairs HIGHt with LOW; onItemSelected
	 * keeps spin_high and spin_low on the same index.
	 */
	public static final String[] vih_amp = new String[] { "AMPLitude", "HIGHt" };
	public static final String[] vil_offset = new String[] { "OFFSet", "LOW" };
	protected Spinner spin_freq, spin_high, spin_low, spin_other;
	protected Button button_built;
	protected TextView text_freq, text_high, text_low, text_other;
	protected ItemContext ic = new ItemContext();
	protected ViewGroup content;
	protected AGScpiControl ags;
	public Activity activity;
	/**
	 * Static and shared by every instance: onStart applies a waveform name left here once, then
	 * clears it.
	 */
	public static String getBuilt=null;

	/**
	 * content must be assigned first, because every findViewById call below searches inside it.
	 * activity and ags are set last and are only valid once onCreateView has run.
	 */
	private final View init(int viewId) {
		content = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
				viewId, null);
		ViewUtils.inject(this, content);
		throughSpinners(content);
		throughTextViews(content);
		spin_other = (Spinner) findViewById(R.id.spin_other);
		spin_freq = (Spinner) findViewById(R.id.spin_freq);
		spin_high = (Spinner) findViewById(R.id.spin_high);
		spin_low = (Spinner) findViewById(R.id.spin_low);

		text_high = (TextView) findViewById(R.id.text_high);
		text_low = (TextView) findViewById(R.id.text_low);
		text_freq = (TextView) findViewById(R.id.text_freq);
		text_other = (TextView) findViewById(R.id.text_other);

		button_built = (Button) findViewById(R.id.build_inWform);
		activity = getActivity();
		ags = ((Osc) activity.getApplication()).getAGScpiControl();
		return content;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Searches only the inflated content, not the activity's layout.
	 */
	protected View findViewById(int viewId) {
		return content.findViewById(viewId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return init(R.layout.ag_function);
	}

	private void throughSpinners(ViewGroup viewGroup) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View view = viewGroup.getChildAt(i);
			if (view instanceof Spinner) {
				Spinner spinner = (Spinner) view;
				spinner.setOnItemSelectedListener(this);

			} else if (view instanceof ViewGroup) {
				throughSpinners((ViewGroup) view);
			}
		}
	}

	/**
	 * Button extends TextView, so build_inWform is also caught here; that is why onClick handles
	 * its id.
	 */
	private void throughTextViews(ViewGroup viewGroup) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View view = viewGroup.getChildAt(i);
			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				textView.setOnClickListener(this);
				// grey while pressed, black again on release
				textView.setOnTouchListener(new View.OnTouchListener() {
					// Holds the view pressed on ACTION_DOWN so ACTION_UP or ACTION_CANCEL restores
					// that same view; cleared after each release.
					TextView tv = null;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							if (tv == null) {
								if (v instanceof TextView) {
									tv = (TextView) v;
									tv.setTextColor(Color.LTGRAY);
								}
							}
							break;
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_UP:
							if (tv != null) {
								tv.setTextColor(Color.BLACK);
							}
							tv = null;
							break;
						}
						// Returning false leaves the event unconsumed, so the click listener still
						// fires after the colour change.
						return false;
					}
				});
			} else if (view instanceof ViewGroup) {
				throughTextViews((ViewGroup) view);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.spin_freq:
			String text = null;
			// Position 0 shows the frequency as a Hz label, and position 1 shows the period as a
			// time label.
			if (position == 0) {
				text = conversToHz(fre_per[position]);
			} else {
				text = converseToS(fre_per[position]);
			}
			if (text != null) {
				text_freq.setText(text);
			}
			break;
		case R.id.spin_high:
			text = converseToV(vih_amp[position]);
			if (text != null) {
				text_high.setText(text);
			}
			// Mirrors the row choice onto the low spinner so the amplitude/offset and high/low
			// pairs stay together.
			spin_low.setSelection(position);
			break;
		case R.id.spin_low:
			text = converseToV(vil_offset[position]);
			if (text != null) {
				text_low.setText(text);
			}
			spin_high.setSelection(position);
			break;
		case R.id.spin_other:
			onOtherSpinnerSelected(position);
			break;
		}
	}

	/**
	 * Each bindCurrentContentIds call retargets ic, so the following setCurrentContent writes into
	 * the text just bound. The amplitude rows are refreshed after the frequency row.
	 */
	protected void loadItemsForFunction() {
		int position = ic.bindCurrentContentIds(R.id.text_freq,
				R.id.spin_freq);
		String text = null;
		if (position == 0) {
			text = conversToHz(fre_per[position]);
		} else {
			text = converseToS(fre_per[position]);
		}
		ic.setCurrentContent(text);
		loadItemsForFucntionAmp();
	}

	protected void loadItemsForFucntionAmp() {
		int position = ic
				.bindCurrentContentIds(R.id.text_high, R.id.spin_high);
		String text = converseToV(vih_amp[position]);
		ic.setCurrentContent(text);
		position = ic.bindCurrentContentIds(R.id.text_low, R.id.spin_low);
		text = converseToV(vil_offset[position]);
		ic.setCurrentContent(text);
	}

	/**
	 * Shows the dialog on the activity's support fragment manager with an empty tag.
	 */
	protected void showFragmentDialog(DialogFragment dialog) {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		dialog.show(fm, "");
	}

	@Override
	public void onClick(View v) {
		// Each label branch binds ic before opening its dialog, so a later handleMessage knows
		// which text to update and which parameter name to send.
		switch (v.getId()) {
		case R.id.text_high:
			String highType = "";
			int position = ic
					.bindCurrentContentIds(R.id.text_high, R.id.spin_high);
			// Position 0 (AMPLitude) opens the dialog as "amp", and any other position opens it as
			// "high".
			if (position == 0) {
				highType = "amp";
			} else {
				highType = "high";
			}
			VoltageDialog highDlg = new VoltageDialog();
			highDlg.setVolType(highType);
			showFragmentDialog(highDlg);
			break;
		case R.id.text_low:
			String lowType = "";
			int lowPosition = ic.bindCurrentContentIds(R.id.text_low, R.id.spin_low);
			if (lowPosition == 0) {
				lowType = "offset";
			} else {
				lowType = "low";
			}
			VoltageDialog lowDlg = new VoltageDialog();
			lowDlg.setVolType(lowType);
			showFragmentDialog(lowDlg);
			break;
		case R.id.text_freq:
			int freqPosition = ic
					.bindCurrentContentIds(R.id.text_freq, R.id.spin_freq);
			// Position 1 is PERiod and opens a PeriodDialog in "period" mode; any other position
			// opens FreqDialog.
			if (freqPosition == 1) {
				PeriodDialog perDlg = new PeriodDialog();
				perDlg.setPerType("period");
				showFragmentDialog(perDlg);
			} else {
				showFragmentDialog(new FreqDialog());
			}
			break;
		case R.id.text_other:
			onOtherTextClicked();
			break;
		case R.id.build_inWform:
			Intent intent=new Intent(activity,VerticalTabHost.class);
			startActivity(intent);
			break;

		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Applies a pending built waveform once, so later starts do not resend it.
		if(getBuilt != null){
			text_other.setText(getBuilt);
			ags.setBuiltWave(getBuilt);
			getBuilt=null;
		}
		// The returned labels are discarded; only the queries' side effect of refreshing the ags
		// fields remains.
		converseToV("HIGHt");
		converseToV("LOW");
		converseToS("PERiod");
	}

	/**
	 * Remembers the last bound text id and the spinner position read at bind time. A later message
	 * is applied to that pair, even if the spinner changed since.
	 */
	public class ItemContext implements Handler.Callback {
		private int text_id;
		private int position;

		public int bindCurrentContentIds(int text_id, int spinner_id) {
			this.text_id = text_id;
			Spinner s = (Spinner) findViewById(spinner_id);
			position = s.getSelectedItemPosition();
			return position;
		}

		public void setCurrentContent(String content) {

			TextView t = (TextView) findViewById(text_id);
			t.setText(content);
		}

		@Override
		public boolean handleMessage(Message msg) {
			// first line: label to show, second line: numeric value to send
			String[] content = msg.obj.toString().split("\n");
			String string = content[0].trim();
			String number = Double.toString(Double.valueOf(content[1].trim()));
			switch (text_id) {
			case R.id.text_high:
				ags.setResponCmd(vih_amp[position], number);
				setCurrentContent(string);
				break;
			case R.id.text_low:
				ags.setResponCmd(vil_offset[position], number);
				setCurrentContent(string);
				break;
			case R.id.text_freq:
				ags.setResponCmd(fre_per[position], number);
				setCurrentContent(string);
				break;
			case R.id.text_other:
				onOtherDialogReturn(string, number);
				break;
			}
			return false;
		}
	}

	public ItemContext getItemContext() {
		return ic;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Sends the query, then reads ags.frequency; it returns null when no frequency reply is
	 * stored.
	 */
	private String conversToHz(String string) {
		ags.getResponCmd(string);
		String responFre = ags.frequency;
		if (responFre != null) {
			return UnitConversionUtil
					.getSimplifiedFrequencyLabel_Hz3(Double
							.valueOf(responFre));
		}
		return null;
	}

	private String converseToS(String string) {
		ags.getResponCmd(string);
		String responPer = ags.period;
		// The period reply is in seconds and is scaled to ms, so "0.002" becomes a 2.0 ms label.
		if (responPer != null) {
			return UnitConversionUtil.getSimplifiedTimebaseLabel_mS(
					Double.valueOf(responPer) * 1e3);
		}
		return null;
	}

	/**
	 * The parameter name picks which ags field to read, and a name matching none returns null. An
	 * AMPLitude reply of "0.5" V becomes a 500 mV label.
	 */
	private String converseToV(String string) {
		ags.getResponCmd(string);
		String responVo = null;
		if (string.contains("AMPLitude")) {
			responVo = ags.amplitude;
		} else if (string.contains("OFFSet")) {
			responVo = ags.offset;
		} else if (string.contains("HIGHt")) {
			responVo = ags.hightVolt;
		} else if (string.contains("LOW")) {
			responVo = ags.lowtVolt;
		}
		if (responVo != null) {
			return UnitConversionUtil.getSimplifiedVoltLabel_mV(Double
					.valueOf(responVo) * 1e3);
		}
		return null;
	}

	/**
	 * The three onOther* hooks are no-ops here; PulseFragment and RampFragment override them for
	 * the fourth row.
	 */
	protected void onOtherSpinnerSelected(int position) {

	}

	protected void onOtherTextClicked() {

	}

	protected void onOtherDialogReturn(String string, String number) {

	}

	/**
	 * Replaces spin_other's entries with items, using the platform's simple spinner layouts.
	 */
	protected void loadOtherSpinnner(String[] items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin_other.setAdapter(adapter);
	}

}
