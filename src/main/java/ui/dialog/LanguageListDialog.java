/*
 * Shows a list dialog of the language names passed in, one row per string using a text item
 * layout, with getListArray and getItemsLayout supplying the list for the base ListDialog.
 */
package ui.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.config.UserConfig;

import ui.dialog.base.ListDialog;

public class LanguageListDialog extends ListDialog {

	UserConfig config;
	Activity activity;
	TextView languageBtn;
	String[] languageList;

	public LanguageListDialog(final Activity activity, String[] languageList) {
		super(activity);
		this.activity = activity;
		this.languageList = languageList;
		// languageList is set first, so getListArray already returns it when the list is built.
		super.initListView();

	}

	@Override
	public String[] getListArray() {
		return languageList;
	}

	@Override
	public int getItemsLayout() {
		return R.layout.pop_view_contain_text_item;
	}


}
