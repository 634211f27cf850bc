/*
 * Builds a pop-up dialog from a layout with the operation area shown, then runs view injection on
 * its content; it declares no injected fields or handlers.
 */
package ui.dialog.unused;

import android.app.Activity;

import com.lidroid.xutils.ViewUtils;
import com.brinodex.hybird.R;

import ui.dialog.base.PopDialog;

/**
 * 弃用
 *
 */
public class MailSentDialogBackup extends PopDialog {
	Activity activity;
	public MailSentDialogBackup(Activity activity) {
		super(activity);
		this.activity=activity;
		DialogConfig config=new DialogConfig();
		config.setDialogContent(R.layout.dialog_sent_email);
		config.setShowOperationl(true);
		super.initDialog(config);
		ViewUtils.inject(this, this.getDialogContent());
	}
}
