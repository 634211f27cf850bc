/*
 * A pop-up dialog laid out with two grids and a button. Its fields and click handlers are bound by
 * annotation injection, and each grid gets its own adapter built from the activity. Tapping any
 * cell of the first grid opens a new sent-mail dialog on the same activity.
 */
package ui.dialog.unused;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.brinodex.hybird.R;

import ui.adapter.EmailAdapter;
import ui.adapter.SocialAdapter;
import ui.dialog.base.PopDialog;

public class ShareDialogBackup extends PopDialog {
	@ViewInject(R.id.email_content)
	private GridView emailGridView;
	@ViewInject(R.id.social_content)
	private GridView socialGridView;
	@ViewInject(R.id.email_setting_account)
	private Button settingAcountBtn;
	EmailAdapter emailAdapter;
	Activity activity;
	SocialAdapter socialAdapter;

	public ShareDialogBackup(Activity activity) {
		super(activity);
		this.activity=activity;
		super.initDialog(R.layout.dialog_share_layout);
		// Injection also wires the annotated handlers below, so it must follow initDialog, which
		// builds the content it scans.
		ViewUtils.inject(this, this.getDialogContent());
		initGridView();
	}
	
	private void initGridView()
	{
		emailAdapter=new EmailAdapter(activity);
		socialAdapter=new SocialAdapter(activity);
		emailGridView.setAdapter(emailAdapter);
		socialGridView.setAdapter(socialAdapter);
	}
	
	@OnItemClick(R.id.email_content)
	public void emailGridItemLis(AdapterView<?> p,View v,int i,long l)
	{
		// The clicked position is ignored, so every cell opens the same dialog, a fresh one on
		// each click.
		MailSentDialogBackup dialog=new MailSentDialogBackup(activity);
		dialog.show();
	}
	@OnItemClick(R.id.social_content)
	public void socialGridItemLis(AdapterView<?> p,View v,int i,long l)
	{
	}

	@OnClick(R.id.email_setting_account)
	public void settingAcountBtnLis(View v)
	{
	}
}
