/*
 * Abstract dialog that lists the items a subclass supplies in a ListView inside PopDialog's
 * content area. The constructor does not fill the list, so subclasses must call initListView once
 * getListArray and getItemsLayout are ready. A pick forwards to listViewLis and then dismisses.
 */
package ui.dialog.base;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodex.hybird.R;
import com.brinodex.hybrid.utils.DensityUtil;

public abstract class ListDialog extends PopDialog {

	ArrayAdapter<Object> adapter;
	Activity activity;
	ListView listView;

	public abstract Object[] getListArray();

	public abstract int getItemsLayout();

	protected OnItemClickListener listViewLis;

	public ListDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		// Inflates without the operation bar, since passing only a content id leaves
		// showOperationl false.
		super.initDialog(R.layout.dialog_list_layout);
		listView = (ListView) findViewById(R.id.dialog_list);
	}

	protected void initListView() {
		adapter = new ArrayAdapter<Object>(activity, getItemsLayout(), getListArray());
		// getListArray is called again here, so it should return the same array. Under five items
		// the list wraps its content; otherwise it is fixed at 220 dp and scrolls.
		if (getListArray().length < 5) {
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			listView.setLayoutParams(layoutParams);
		} else {
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(220));
			listView.setLayoutParams(layoutParams);
		}

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listViewLis != null) {
					listViewLis.onItemClick(parent, view, position, id);
				}
				dismiss();
			}
		});
	}

	public void setListViewLis(OnItemClickListener lis) {
		this.listViewLis = lis;
	}

	public void setTriggerView(TextView title) {
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show();
			}
		});
	}

}
