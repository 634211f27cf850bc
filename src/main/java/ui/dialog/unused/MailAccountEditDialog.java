/*
 * A pop-up dialog whose content comes from a layout with the operation area switched on. Its
 * annotated fields are filled by view injection, and a grid in that content is then given an
 * adapter built from the activity.
 */
package ui.dialog.unused;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brinodex.hybird.R;

import ui.adapter.EmailAdapter;
import ui.dialog.base.PopDialog;

public class MailAccountEditDialog extends PopDialog {
	@ViewInject(R.id.account_setting_grid)
	GridView mailGridView;
	@ViewInject(R.id.email_account_username_edit)
	EditText emailUsername;
	@ViewInject(R.id.email_account_password_edit)
	EditText emailPassword;
	@ViewInject(R.id.email_account_type_edit)
	EditText emailType;
	
	EmailAdapter mailAdapter;
	Activity activity;
	
	public MailAccountEditDialog(Activity activity) {
		super(activity);
		this.activity=activity;
		DialogConfig config=new DialogConfig();
		config.setDialogContent(R.layout.dialog_edit_emal_account);
		config.setShowOperationl(true);
		super.initDialog(config);
		// Injection needs the content view that initDialog has just built, and initGrid needs the
		// grid field this call fills, so these three steps must stay in this order.
		ViewUtils.inject(this, this.getDialogContent());
		initGrid();
	}
	
	private void initGrid()
	{
		mailAdapter=new EmailAdapter(activity);
		mailGridView.setAdapter(mailAdapter);
	}
	
	@Override
	public void setConfirmLis(android.view.View.OnClickListener l) {
		// The given listener is ignored; confirming does nothing
		super.setConfirmLis(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}

}
