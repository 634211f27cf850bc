/*
 * Builds a tabbed dialog of measurement checkboxes. It has one tab per channel, up to the device's
 * channel count, and each tab holds one box per measure key in rows of three. Boxes start checked
 * from the measure model, and every toggle is written back through turnMeasureChannelItem with the
 * box's channel and key index. A shared list keeps the order in which boxes were checked, so at
 * most eight stay on and checking a ninth unchecks the oldest. Tab buttons switch visibility among
 * the per-channel content views by their integer tags.
 */
package ui.listener.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeasurePopDialog extends PopDialog {

	public static final String TAG = "MeasurePopDialog";
	private ViewGroup tabContent;
	private View dialogContent;
	/**
	 * Maps measure keys, several in more than one spelling, to string resource ids. getStr falls
	 * back to the raw key when a key has no entry.
	 */
	private Map<String, Integer> lableStr;
	/**
	 * Holds every box of every channel at position channel*keys.length + key, so the listener can
	 * find a box by its place in this list.
	 */
	List<CheckBox> checkBoxList = new ArrayList<>();

	/*
	 * 只能显示8个
	 */
	List<Integer> list = new ArrayList<Integer>();
	CompoundButton.OnCheckedChangeListener dialogMeasureCbLis = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag is {channel, key index}, set when the box is built.
			int[] tag = (int[]) buttonView.getTag();
			// The box's place in checkBoxList, channel*length + item, e.g. with 24 items channel 1,
			// item 5 gives 29.
			int index = checkBoxList.indexOf(buttonView);
			if (isChecked) {
				if (list.size() < 8) {
					list.add(index);

				} else if (list.size() >= 8) {
					// For a ninth check, the new position is added and the oldest is removed
					// before its box is unchecked. That setChecked call re-enters this listener
					// with false, finds the position already gone, and tells the model to turn
					// that item off.
					list.add(index);
					int firstIndex = list.get(0);
					list.remove(0);
					checkBoxList.get(firstIndex).setChecked(false);
				}
			} else {
				// Drops this box's position from the order list if present, so it no longer counts
				// toward the eight.
				for (int i = 0; i < list.size(); i++) {
					if (list.contains(index))
						list.remove(list.indexOf(index));
				}

			}

			// Runs for checks and unchecks alike, including those forced by the eight-box limit
			// and those set while the dialog is built.
			Osc.getInstance().getMeasureModel().turnMeasureChannelItem(tag[0], tag[1], isChecked);
		}

	};

	/**
	 * An unmapped key makes lableStr.get return null, and unboxing it for getString throws. A
	 * missing resource throws too. Either way the catch returns the key itself as the label.
	 */
	private String getStr(String name) {
		try {
			return getContext().getResources().getString(lableStr.get(name));
		} catch (Exception e) {
			return name;
		}
	}

	private void initLableStr() {
		lableStr = new HashMap<String, Integer>();
		lableStr.put("PREShoot", R.string.measure_show_preshoot);
		lableStr.put("PWIDth", R.string.measure_show_0plusewidth);
		lableStr.put("CYCRms", R.string.measure_show_vrms);
		lableStr.put("RTime", R.string.measure_show_risetime);
		lableStr.put("SQUARESUM", R.string.measure_show_squaresum);
		lableStr.put("SQUAresum", R.string.measure_show_squaresum);
		lableStr.put("PDUTy", R.string.measure_show_0dutycycle);
		lableStr.put("FDELay", R.string.measure_show_fdelay);
		lableStr.put("TRUERMS", R.string.measure_show_truerms);
		lableStr.put("CYCLEAREA", R.string.measure_show_cyclearea);
		lableStr.put("CYCLearea", R.string.measure_show_cyclearea);
		lableStr.put("FREQuency", R.string.measure_show_frequency);
		lableStr.put("FALLINGEDGENUM", R.string.measure_show_falledgecount);
		lableStr.put("FALLedgenum", R.string.measure_show_falledgecount);
		lableStr.put("RDELay", R.string.measure_show_rdelay);
		lableStr.put("MAX", R.string.measure_show_vmax);
		lableStr.put("NWIDth", R.string.measure_show_1plusewidth);
		lableStr.put("VAMP", R.string.measure_show_vamp);
		lableStr.put("MIN", R.string.measure_show_vmin);
		lableStr.put("VPRESHOOT", R.string.measure_show_overshoot);
		lableStr.put("OVERShoot", R.string.measure_show_overshoot);
		lableStr.put("PKPK", R.string.measure_show_vpp);
		lableStr.put("VTOP", R.string.measure_show_vtop);
		lableStr.put("PPULSENUM", R.string.measure_show_ppulsecount);
		lableStr.put("PPULsenum", R.string.measure_show_ppulsecount);
		lableStr.put("AREA", R.string.measure_show_area);
		lableStr.put("AVERage", R.string.measure_show_vavg);
		lableStr.put("NPULSENUM", R.string.measure_show_npulsecount);
		lableStr.put("NPULsenum", R.string.measure_show_npulsecount);
		lableStr.put("RISEPHASEDELAY", R.string.measure_show_risephasedelay);
		lableStr.put("NDUTy", R.string.measure_show_1dutycycle);
		lableStr.put("VBASe", R.string.measure_show_vbase);
		lableStr.put("RISINGEDGENUM", R.string.measure_show_riseedgecount);
		lableStr.put("RISEedgenum", R.string.measure_show_riseedgecount);
		lableStr.put("PERiod", R.string.measure_show_period);
		lableStr.put("WORKPERIOD", R.string.measure_show_workperiod);
		lableStr.put("FTime", R.string.measure_show_falltime);
		lableStr.put("RPHAse", R.string.measure_show_risephasedelay);
		lableStr.put("CURSorrms", R.string.measure_show_cursorrms);
		lableStr.put("SCREenduty", R.string.measure_show_screenduty);
	}

	public MeasurePopDialog(Context context) {
		super(context);
		// Must run before any box is labelled, since getStr reads this map.
		initLableStr();
		final String[] keys = Osc.getInstance().getMeasureModel().keys;
		Log.d(TAG, "MeasurePopDialog: " + keys[0]);
		int maxChannelsNumber = Osc.getInstance().getCurrent().deviceInfo.maxChannelsNumber;

		/*
		 * 外层，包括tab和tabcontent两部分
		 */
		dialogContent = LinearLayout.inflate(context, R.layout.dialog_measure_container, null);
		RadioGroup rg = (RadioGroup) dialogContent.findViewById(R.id.tab_select);
		tabContent = (ViewGroup) dialogContent.findViewById(R.id.tabcontent);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,
				context.getResources().getDimensionPixelSize(R.dimen.main_bar_high), 1);

		for (int i = 0; i < maxChannelsNumber; i++) {

			/*
			 * tabcontent 布局
			 */
			View contentView = LinearLayout.inflate(context, R.layout.dialog_measure_ch_container2, null);
			// setTabVisible matches this tag against the tab index to show this channel's content.
			contentView.setTag(i);
			tabContent.addView(contentView);

			/*
			 * dialog_radio_container
			 */
			RadioButton rb = (RadioButton) LinearLayout.inflate(context, R.layout.dialog_radio_container, null);
			rb.setText("CH" + (i + 1));
			rg.addView(rb);
			// 设置成分
			rb.setLayoutParams(param);

			/**
			 * 添加checkbox
			 */
			TableLayout tl = (TableLayout) contentView.findViewById(R.id.measure_cb_content2);
			int length = keys.length;
			TableRow tr = null;
			for (int j = 0; j < length; j++) {
				CheckBox cb ;
				// Every third key starts a new TableRow, so keys 0 to 2 fill the first row, 3 to 5
				// the second, and so on.
				if (j % 3 == 0) {
					tr = new TableRow(context);
					tl.addView(tr);
				}
					cb = new CheckBox(context);
			
				cb.setText(getStr(keys[j]));//getStr返回字符串lableStr.get(name)中的value
				int[] tag = { i, j };
				cb.setTag(tag);
				cb.setOnCheckedChangeListener(dialogMeasureCbLis);
				cb.setTextColor(context.getResources().getColor(R.color.color_drak));
				// Channels and keys are added in order, so this position always equals the current
				// list size. For example, with 24 keys, channel 1 key 0 goes to 24.
				checkBoxList.add(i * length + j, cb);
				// The listener is already attached, so this check fires it. Preset items enter the
				// order list in build order and are re-sent to the model as on.
				if (Osc.getInstance().getMeasureModel().isChannelItemMeasure(i, j)) {
					cb.setChecked(true);
				}
				tr.addView(cb);
			}

			// The first channel's button starts selected, matching setTabVisible(0) below.
			if (i == 0)
				rb.setChecked(true);
		}

		setContentView(dialogContent);

		/*
		 * 为每个tab添加一个监听确保设置为可见，使用
		 * {@linkplain #setTabVisible(int) setTabVisible(int index)}函数
		 */
		for (int i = 0; i < rg.getChildCount(); i++) {
			final int index = i;
			// Tabs switch on clicks, not RadioGroup check changes, so checking a button in code
			// does not change the visible content.
			rg.getChildAt(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setTabVisible(index);
				}
			});
		}

		setTabVisible(0);

		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});

	}

	/**
	 * 使tabcontent中tag为index的view可见,其余不可见
	 * 
	 * @param index
	 */
	private void setTabVisible(int index) {
		for (int i = 0; i < tabContent.getChildCount(); i++) {
			// getTag returns a boxed Integer and equals compares it with the autoboxed index by
			// value, so tag 2 matches index 2.
			if (tabContent.getChildAt(i).getTag().equals(index)) {
				tabContent.getChildAt(i).setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE hides the other channels' content but keeps it in layout, unlike GONE.
				tabContent.getChildAt(i).setVisibility(View.INVISIBLE);
			}
		}
	}
}
