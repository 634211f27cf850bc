/*
 * Dialog listing the saved connections from the history file, with a checkbox on each row.
 * historyArray holds the row text and cbStatusList the check states; both are kept index-aligned
 * with history.list and rebuilt together by initHistoryList. Delete removes checked entries in
 * memory only, and the list is written back to the file on dismiss, which also runs when a row is
 * picked.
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
import android.widget.TextView;

import bean.ConnectHistoryBean;
import bean.ConnectHistoryList;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.utils.DensityUtil;
import com.brinodex.hybrid.utils.FileUtil;
import com.brinodex.hybrid.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import ui.dialog.base.PopDialog;

public class ConnectHistoryDialog extends PopDialog {
	
	Activity activity;
	
	@ViewInject(R.id.dialog_list)
	ListView listView;
	@ViewInject(R.id.history_all_select)
	View allSelect;
	@ViewInject(R.id.history_delete)
	View delete;

	ConnectHistoryList history;
	HistoryListAdapter adapter;
	/**
	 * 表示连接历史的array
	 */
	String[] historyArray;
	/**
	 * 选择框状态list
	 */
	List<Boolean> cbStatusList;
	
	public ConnectHistoryDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		super.initDialog(R.layout.dialog_history_layout);
		ViewUtils.inject(this, getDialogContent());

		history = FileUtil.getObj(ConnectHistoryList.class);
		initHistoryList();

		
		adapter = new HistoryListAdapter();
		listView.setAdapter(adapter);
	}

	@OnClick(R.id.history_delete)
	public void deleteList(View v){
		// index counts the removals so far, since each removal shifts later entries left by one.
		// For example, checks of false, true, true remove index 1, then index 2-1 = 1 again, which
		// drops both original entries.
		int index = 0;
		for(int i=0; i<cbStatusList.size(); i++){
			if(cbStatusList.get(i)){
				 history.list.remove(i-index);
				 index++;
			}
		}
		// Rebuilding resets every checkbox to unchecked and resizes the list view to the new
		// count.
		initHistoryList();
		adapter.notifyDataSetChanged();
	}



	@OnClick(R.id.history_all_select)
	public void allSelectList(View v){
		for(int i=0; i<cbStatusList.size(); i++){
			cbStatusList.set(i, true);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化连接列表
	 */
	private void initHistoryList(){
		/** 
		 * 初始化连接历史list
		 */
		this.historyArray = new String[history.list.size()];
		for(int i=0; i<history.list.size(); i++){
			ConnectHistoryBean bean = history.list.get(i);
			historyArray[i] = bean.getIpAddress()+" : " + bean.getPort();
		}
		
		// Up to four rows wrap their content. Five or more get a fixed 220dp height, so the list
		// scrolls within it.
		if(historyArray.length < 5){
		    LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			listView.setLayoutParams(lay);
		}else{
		    LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(220));
			listView.setLayoutParams(lay);
		}
		
		initStatusList(history.list.size());
	}
	
	/**
	 * 初始化list中所有cbstatus为false
	 * @param size list的尺寸
	 */
	private void initStatusList(int size){
		cbStatusList = new ArrayList<Boolean>();
		for(int i=0; i<size; i++){
			cbStatusList.add(false);
		}
	}
	
	
	
	@Override
	public void show() {
		// When there is nothing to show, a toast appears and the dialog stays closed.
		if(historyArray.length == 0){
			ToastUtil.show(getContext(), R.string.text_nohistory);
		}else{
			super.show();
		}
	}


	
	@Override
	public void dismiss() {
		super.dismiss();
		// Saving here is the only point where deletions reach the file.
		FileUtil.saveObj(history);
	}


	public void setListViewLis(final AdapterView.OnItemClickListener listViewLis) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The dialog closes and saves first, so the caller's listener reads the saved list.
				dismiss();
				listViewLis.onItemClick(adapterView, view, position, id);
			}
		});
	}

	/**
	 * item单元里的控件
	 *
	 */
	public static class ViewHolder {
		TextView tv;
		CheckBox cb;
	}
	
	
	private class HistoryListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Rows are counted from historyArray, which initHistoryList keeps the same length as
			// the history.list that getItem reads.
			return historyArray.length;
		}

		@Override
		public Object getItem(int i) {
			return history.list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = activity.getLayoutInflater().inflate(
						R.layout.dialog_history_items, null);
				holder.tv = (TextView) view.findViewById(R.id.item_tv);
				holder.cb = (CheckBox) view.findViewById(R.id.item_cb);
				view.setTag(holder);
			} else
				holder = (ViewHolder) view.getTag();

			holder.tv.setText(historyArray[position]);
			
			CheckBox cb = holder.cb;
			// The listener is set before setChecked because a recycled row's checkbox still
			// carries the listener bound to its old position. Calling setChecked first would write
			// this row's state into that old slot.
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button,
						boolean isChecked) {
					if(isChecked)
						cbStatusList.set(position, true);
					else
						cbStatusList.set(position, false);
				}
			});
			cb.setChecked(cbStatusList.get(position));
			
			return view;
		}
		
	}

}
