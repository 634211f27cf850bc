/*
 * Console screen for a signal generator driven through the AGScpiControl held by the Osc
 * application. onCreate hooks every Spinner in the layout to this activity, and onStart queries
 * the active channel and selects it in spin_chl. Choosing a channel sends it, re-reads that
 * channel's output state and waveform, and reloads the fragment for the last chosen waveform;
 * choosing a waveform sends it and swaps in the matching AGFunctionFragment. Each reply is read
 * from an ags field (channel, chSw, function) right after the matching get call.
 */
package ui.ag;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.brinodex.hybird.R;
import com.brinodex.hybrid.bean.AGScpiControl;
import com.brinodex.hybrid.controller.Osc;

public class AGConsoleActivity extends FragmentActivity implements
		AdapterView.OnItemSelectedListener {

	private ImageView imageOnOff;
	private AGScpiControl ags;
	private Spinner spin_chl, spin_wave;
	public boolean ON[] = { true, true };
	/**
	 * Static, so every instance of this activity shares one AGRef.
	 */
	static AGRef ar = new AGRef();
	/**
	 * Index of the last waveform picked on spin_wave, reused when only the channel changes; it
	 * starts at 0, which maps to SineFragment.
	 */
	private int position;
	private Button agGetData;
	protected ViewGroup content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ag_console);
		content = (ViewGroup) findViewById(R.id.content);
		throughSpinners(content);

		spin_chl = (Spinner) findViewById(R.id.spin_chl);
		spin_wave = (Spinner) findViewById(R.id.spin_wave);
		imageOnOff = (ImageView) findViewById(R.id.on_off);
		ags = ((Osc) getApplication()).getAGScpiControl();
		imageOnOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The state comes from the last chSw reply: "ON" in it means the output is on, so
				// OFF is sent and the off icon is shown. getSwCmd then re-reads the state into
				// chSw for the next tap.
				boolean flag = ags.chSw.contains("ON");
				ags.setSwCmd(flag ? "OFF" : "ON");
				imageOnOff.setImageResource(flag ? R.drawable.icon_off
						: R.drawable.icon_on);
				ags.getSwCmd();
			}
		});
	}

	/**
	 * Recurses through nested ViewGroups so every Spinner at any depth reports to onItemSelected.
	 */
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
	 * Each swap builds a new fragment through ar. commitAllowingStateLoss lets the swap run even
	 * after the activity state was saved, at the cost of that state.
	 */
	public void replaceFragment(int position) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		AGFunctionFragment replaceFragment = ar.getAGFunctionFragment(position);
		ft.replace(R.id.contentview, replaceFragment);
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onStart() {
		// The channel is queried and reflected before super.onStart; getChannelType maps a reply
		// containing "CH2" to index 1.
		ags.getChlCmd();
		String responChannel = ags.channel;
		if (responChannel != null) {
			int position = ar.getChannelType(responChannel);
			spin_chl.setSelection(position);
		}
		super.onStart();
	}

	/**
	 * Run after a channel switch so the on/off icon and the waveform spinner show the new
	 * channel's settings.
	 */
	private void loadFunction() {
		ags.getSwCmd();
		ags.getFunCmd();
		String responSw = ags.chSw;
		if (responSw != null) {
			boolean flag = responSw.contains("ON");
			imageOnOff.setImageResource(flag ? R.drawable.icon_on
					: R.drawable.icon_off);
		}
		String responFunction = ags.function;
		if (responFunction != null) {
			int position = ar.getFunctionType(responFunction);
			spin_wave.setSelection(position);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.spin_chl:
			ags.setChlCmd(AGRef.channel[position]);
			loadFunction();
			// The field is qualified because the parameter named position shadows it; here it
			// holds the channel index, not a waveform index.
			replaceFragment(AGConsoleActivity.this.position);
			break;
		case R.id.spin_wave:
			AGConsoleActivity.this.position = position;
			ags.setFunCmd(AGRef.functions[position]);
			replaceFragment(position);
			break;

		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
