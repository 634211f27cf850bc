/*
 * Pop dialog showing one text view, with the operation area turned on; setText fills it from a
 * string or a string resource id.
 */
package ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brinodex.hybird.R;

import ui.dialog.base.PopDialog;

public class SimpleTextDialog extends PopDialog {

	@ViewInject(R.id.text)
	TextView textView;

	public SimpleTextDialog(Context context) {
		super(context);
		DialogConfig config = new DialogConfig();
		config.setDialogContent(R.layout.dialog_simple_text_layout);
		config.setShowOperationl(true);
		// The dialog is built before injection, so textView is found in its content.
		super.initDialog(config);
		ViewUtils.inject(this, getDialogContent());

	}

	public void setText(String txt) {
		textView.setText(txt);
	}

	/**
	 * The int is taken as a string resource id, not as a number to print.
	 */
	public void setText(int id) {
		textView.setText(id);
	}

}
