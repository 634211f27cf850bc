/*
 * Shows a list of items in a PopupWindow tied to a trigger view. The constructor inflates the
 * container and finds its ListView. initDropView then fills the adapter, wires the trigger's click
 * and builds the PopupWindow, so it must run before any show or dismiss call. Picking an item
 * closes the popup, copies the item's text into the trigger when that is a TextView, and then
 * reaches the caller's item listener.
 */
package ui.dialog.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.brinodex.hybird.R;
import com.brinodex.hybrid.utils.DensityUtil;

public class DropView {
	Activity activity;
	ListView listView;
	View container;

	PopupWindow mPopWindow;

	TextView tv;
	DropViewConfig config;
	ArrayAdapter<Object> adapter;
	OnDismissListener missLis;

	/**
	 * Flags read on every trigger click by the default listener. The private constructor means
	 * only DropView creates it, and the setters hand it back for chaining.
	 */
	public class DropViewConfig {
		public boolean isShowUp;
		public boolean isAutoShow;

		private DropViewConfig() {
		}
	}

	public DropViewConfig setIsShowUp(boolean isShowUp) {
		this.config.isShowUp = isShowUp;
		return this.config;
	}

	public DropViewConfig setIsAutoAddOnClick(boolean isAutoShow) {
		this.config.isAutoShow = isAutoShow;
		return this.config;
	}

	public DropView(Context context) {
		activity = (Activity) context;
		container = LayoutInflater.from(context).inflate(R.layout.drop_view_contain, null);
		listView = (ListView) container.findViewById(R.id.listview);
		config = new DropViewConfig();
	}

	public void initDropView(OnItemClickListener lis, Object[] items, View view) {
		// Passes a null trigger listener, so the default click behaviour is installed and no
		// dismiss callback is attached.
		initDropView(lis, items, view, null);
	}

	public void initDropView(OnItemClickListener lis, Object[] items, View view, OnClickListener triggerLis, OnDismissListener misslis) {
		// Only a TextView trigger receives the picked text; other views leave tv null, and
		// setSelection then does nothing.
		if (view instanceof TextView) {
			tv = (TextView) view;
		}
		adapter = new ArrayAdapter<Object>(activity, R.layout.drop_view_contain_item, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closing before setSelection and the forwarded call means the caller's listener
				// runs with the popup already gone.
				dismiss();
				setSelection(position);
				if (lis != null) {
					lis.onItemClick(parent, view, position, id);
				}
			}
		});
		if (triggerLis == null) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// With isAutoShow true this listener shows nothing; otherwise isShowUp chooses
					// showDropUpList over showDropDownList.
					if (!config.isAutoShow) {
						if (config.isShowUp) {
							showDropUpList(view);
						} else {
							showDropDownList(view);
						}
					}
				}
			});
		} else {
			view.setOnClickListener(triggerLis);
		}

		mPopWindow = new PopupWindow(container, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources()));
		mPopWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (misslis != null) {
					misslis.onDismiss();
				}
			}
		});
	}

	public void initDropView(OnItemClickListener lis, Object[] items, View view, OnClickListener listener) {

		initDropView(lis, items, view, listener, null);

	}

	public void showDropDownList(View view) {
		// Offsets the popup 25 dp to the right of the anchor's left edge, converted to pixels.
		mPopWindow.showAsDropDown(view, DensityUtil.dip2px(25), 0);
	}

	public void showDropUpList(View view) {
		mPopWindow.showAtLocation(view, Gravity.RIGHT, 0, -20);

		// Re-centre vertically once the popup has been laid out
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				// The int cast applies to the dimension before doubling. For example, a 1920 px
				// screen, a 100 px dimension and a 600 px container give (1920 - 200 - 600) / 2 =
				// 560. update keeps the current width and height because both are passed as -1.
				int hight = (dm.heightPixels - (int) activity.getResources().getDimension(R.dimen.drop_view_hight) * 2 - container.getHeight()) / 2;
				mPopWindow.update(0, hight, -1, -1);
			}
		}, 0L);
	}

	public void dismiss() {
		if (missLis != null) {
			missLis.onDismiss();
		}
		mPopWindow.dismiss();
	}

	public void setSelection(int selection) {
		if (tv != null) {
			tv.setText(adapter.getItem(selection).toString());
		}
	}

	public void setListViewBg(int bg) {
		if (listView != null) {
			listView.setBackgroundColor(bg);
		}
	}
}
