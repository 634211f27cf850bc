/*
 * Lists files in the app's file directory by kind (wave, image or text), and lets the user open
 * one or check and delete several. The radio group swaps the extension set in the shared Filter
 * and reloads fileList, while typeId records the kind shown, so that a tap goes to the loading
 * activity or to an external viewer. cbStatusList holds one checkbox flag per entry of fileList,
 * is rebuilt on every reload, and is read and written by the adapter. Tapping an item also
 * dismisses the dialog.
 */
package ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.utils.DensityUtil;
import com.brinodex.hybrid.utils.FileUtil;
import com.brinodex.hybrid.utils.Filter;
import com.brinodex.hybrid.utils.ThirdPartyAppIntentUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ui.StartActivity;
import ui.dialog.base.PopDialog;

public class FileDialog extends PopDialog {

	Activity activity;

	@ViewInject(R.id.dialog_list)
	ListView listView;

	@ViewInject(R.id.history_all_select)
	View allSelect;
	@ViewInject(R.id.history_delete)
	View delete;
	@ViewInject(R.id.file_filter)
	RadioGroup typeGroup;

	File[] fileList;
	FileListAdapter adapter;
	Filter filter;

	/**
	 * Extension sets handed to the Filter for each radio choice.
	 */
	private String[] image = new String[] { "bmp", "png", "jpeg" };
	private String[] wave = new String[] { "bin" };
	private String[] text = new String[] { "txt", "csv" };

	List<Boolean> cbStatusList;

	/**
	 * Radio id of the kind now listed; it picks how a tapped file is opened.
	 */
	private int typeId;

	public FileDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		// The layout must be set before injection, so the annotated views can be found in the
		// dialog content.
		super.initDialog(R.layout.dialog_openfile_layout);
		ViewUtils.inject(this, getDialogContent());
		filter = new Filter();
		filter.setDat(wave);
		// Wave files are the starting kind, so the filter and typeId agree from the start.
		typeId = R.id.wave;
		// Runs before the adapter exists, so initFileList skips its notify on this first load.
		initFileList(filter);
		adapter = new FileListAdapter();
		listView.setAdapter(adapter);
		// setListViewLis wraps this listener so the dialog closes after each tap.
		setListViewLis(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(fileList == null)return;
				File file = fileList[position];
				switch (typeId) {
				case R.id.text:
					ThirdPartyAppIntentUtil.toTextBrrowApp(activity, file);
					break;
				case R.id.image:
					ThirdPartyAppIntentUtil.toPictureBrrowApp(activity, file);
					break;
				case R.id.wave:
					((StartActivity) activity).loadFile(file);
					break;
				}
			}
		});

		typeGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.image:
							filter.setDat(image);
							initFileList(filter);
							break;
						case R.id.wave:
							filter.setDat(wave);
							initFileList(filter);
							break;
						case R.id.text:
							filter.setDat(text);
							initFileList(filter);
							break;
						}
						// Stored after the reload; an id matching no case leaves the filter
						// unchanged but is still stored.
						typeId = checkedId;
					}
				});

	}

	@OnClick(R.id.history_delete)
	public void deleteList(View view) {
		// Deletes by index, so flag i must belong to fileList[i]; both come from the same reload.
		for (int i = 0; i < cbStatusList.size(); i++) {
			if (cbStatusList.get(i)) {
				fileList[i].delete();
			}
		}
		// Reloading drops deleted files and resets every flag to false.
		initFileList(filter);
	}

	@OnClick(R.id.history_all_select)
	public void allSelectList(View view) {
		for (int i = 0; i < cbStatusList.size(); i++) {
			cbStatusList.set(i, true);
		}
		// getView re-applies each flag, so the checkboxes show the new all-checked state.
		adapter.notifyDataSetChanged();
	}

	private void initFileList(Filter filter) {
		fileList = FileUtil.getFileDirContent().listFiles(filter);
		// short lists wrap their content, longer ones get a fixed height
		if (fileList.length < 5) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			listView.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(220));
			listView.setLayoutParams(params);
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// A new all-false flag list matching the new file count.
		initStatusList(fileList.length);
	}

	private void initStatusList(int length) {
		cbStatusList = new ArrayList<Boolean>();
		for (int i = 0; i < length; i++) {
			cbStatusList.add(false);
		}
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public void setListViewLis(
			final AdapterView.OnItemClickListener listViewLis) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listViewLis.onItemClick(parent, view, position, id);
				FileDialog.this.dismiss();
			}
		});
	}

	/**
	 * Caches a row's views so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		TextView tv;
		CheckBox cb;
	}

	private class FileListAdapter extends BaseAdapter {
		public FileListAdapter() {
		}

		public int getCount() {
			return fileList.length;
		}

		public Object getItem(int position) {
			return fileList[position];
		}

		public long getItemId(int pos) {
			return pos;
		}

		public View getView(final int index, View view, ViewGroup viewgroup) {
			FileDialog.ViewHolder holder;
			if (view == null) {
				holder = new FileDialog.ViewHolder();
				view = activity.getLayoutInflater().inflate(
						R.layout.dialog_history_items, null);
				holder.tv = (TextView) view.findViewById(R.id.item_tv);
				holder.cb = (CheckBox) view.findViewById(R.id.item_cb);
				view.setTag(holder);
			} else {
				holder = (FileDialog.ViewHolder) view.getTag();
			}
			holder.tv.setText(fileList[index].getName());
			// The listener is replaced before setChecked, so a recycled checkbox writes to this
			// row's index and not a previous one.
			holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						cbStatusList.set(index, true);
					} else {
						cbStatusList.set(index, false);
					}
				}
			});
			// Restores this row's stored flag onto the possibly recycled checkbox.
			holder.cb.setChecked(cbStatusList.get(index));
			return view;
		}
	}
}
