/*
 * Shows the same settings layout as a pop-up dialog over an Activity, covering disconnect time,
 * language, about and update check. The constructor inflates the layout, binds the annotated
 * views, wires the language list and fills the fields. InputFilter writes each typed time straight
 * into UserConfig, and this dialog has no save or cancel step. Choosing a different language asks
 * for confirmation, then saves it, switches the locale, closes both dialogs, drops the socket and
 * asks StartActivity to restart itself.
 */
package ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.UserConfig;
import com.brinodex.hybrid.controller.update.CheckManagerbyJson;
import com.brinodex.hybrid.utils.LanguageUtil;

import ui.dialog.LanguageListDialog;
import ui.dialog.SimpleTextDialog;
import ui.dialog.base.PopDialog;

public class SettingDialog extends PopDialog{

	@ViewInject(R.id.time_edit)
	EditText timeEdit;

	@ViewInject(R.id.language_btn)
	TextView languageSelect;

	@ViewInject(R.id.about_btn)
	View aboutBtn;

	@ViewInject(R.id.update_btn)
	View updateBtn;

	/**
	 * The host activity, used for resources, for starting screens and for the restart intent.
	 */
	private Activity activity;
	String[] languageList;
	UserConfig userConfig;
	LanguageListDialog languageDialog;

	public SettingDialog(final Activity activity) {
		super(activity);
		this.activity = activity;
		// The layout must be in place before inject, which binds the annotated fields and click
		// handlers against the dialog content; initView below uses those fields.
		super.initDialog(R.layout.setting_layout);
		ViewUtils.inject(this, getDialogContent());
		languageList  = activity.getResources().getStringArray(R.array.language_array);
		userConfig = Osc.getInstance().getUserConfig();

		languageDialog = new LanguageListDialog(activity,languageList);
		languageDialog.setListViewLis(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Only a position that differs from the stored index leads to the confirm dialog;
				// picking the current language does nothing.
				if (position != userConfig.getLanguageIndex()) {
					//语言发生了变化
					final SimpleTextDialog dialog = new SimpleTextDialog(activity);
					dialog.setConfirmLis(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							userConfig.setLanguageIndex(position);
							languageSelect.setText(languageList[position]);
							userConfig.setLanguageIndex(position);
							// saveUserConfig persists the new index before the locale is changed
							// and the socket removed.
							userConfig.saveUserConfig();
							LanguageUtil.changeLanguage(activity,position);
							SettingDialog.this.dismiss();
							dialog.dismiss();
							// StartActivity receives QUIT false with the flags set to
							// FLAG_ACTIVITY_CLEAR_TOP, which its onNewIntent takes as a request to
							// finish and start a new instance.
							Osc.getInstance().removeSocket();
							Intent intent = new Intent(activity, StartActivity.class);
							intent.putExtra("QUIT", false);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							activity.startActivity(intent);
						}
					});
					dialog.setText(R.string.text_restart_app);
					dialog.show();
				}
			}
		});

		initView();

		timeEdit.addTextChangedListener(new InputFilter());
	}

	private void initView(){
		timeEdit.setText(String.valueOf(userConfig.getDisconnectTime()));
		languageSelect.setText(languageList[userConfig.getLanguageIndex()]);
	}

	@OnClick(R.id.language_btn)
	public void languageBtn(View v){
		languageDialog.show();
	}

	@OnClick(R.id.about_btn)
	public void gotoAbout(View v) {
		Intent intent = new Intent(activity, AboutActivity.class);
		activity.startActivity(intent);
	}

	@OnClick(R.id.update_btn)
	public void gotoUpdate(View v) {
		// Opens the same update check dialog as the update item in PreferenceActivity.
		new CheckManagerbyJson(activity).showCheckDialog();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	private class InputFilter implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text is skipped, so clearing the field keeps the previous time.
			if(!s.toString().equals("")){
				long value = Long.valueOf(s.toString());
				// Example: "9000" stores 5000 and sets the text to "5000", which runs this method
				// once more and stores 5000 again; "800" is stored as 800. Nothing in this dialog
				// saves the config.
				if(value >5000){
					userConfig.setDisconnectTime(5000);
					timeEdit.setText(5000 +"");
				}else{
					userConfig.setDisconnectTime((int)value);
				}
			}
		}

	}

}
