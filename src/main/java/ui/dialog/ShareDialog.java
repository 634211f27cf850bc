/*
 * Offers four share routes for the current oscilloscope view: mail with chosen attachments, a wave
 * data file or an image via Wechat, and a generic share intent. Each button calls the listener's
 * onConfrim first, then works from temp files at the path FileUtil gives for a type. The image
 * routes send the PNG temp path without writing that file here. show and dismiss notify the
 * listener before the base dialog acts.
 */
package ui.dialog;

import android.view.View;

import bean.ShareWaveBean;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.file.FileOutporter;
import com.brinodex.hybrid.utils.FileUtil;
import com.brinodex.hybrid.utils.ThirdPartyAppIntentUtil;
import com.brinodex.hybrid.utils.share.wechat.Wechat;

import java.io.File;

import ui.OscActivity;
import ui.adapter.EmailAdapter;
import ui.adapter.SocialAdapter;
import ui.dialog.base.PopDialog;
import ui.listener.dialog.DialogListener;
import ui.listener.dialog.ShareDialogListener;

public class ShareDialog extends PopDialog {

	@ViewInject(R.id.mail_btn)
	private View emailBtn;
	@ViewInject(R.id.social_data_btn)
	private View socialDataBtn;
	@ViewInject(R.id.social_image_btn)
	private View socialImageBtn;
	@ViewInject(R.id.other_btn)
	private View otherBtn;

	EmailAdapter emailAdapter;

	SocialAdapter socialAdapter;

	OscActivity activity;

	DialogListener dialogListener;

	public ShareDialog(OscActivity activity) {
		super(activity);
		this.activity = activity;
		super.initDialog(R.layout.dialog_share_layout);
		// The background is set on the content view once the layout is in place.
		dialogContent.setBackgroundResource(R.color.color_start);
		ViewUtils.inject(this, getDialogContent());
		dialogListener = new ShareDialogListener(activity);
	}

	@OnClick(R.id.mail_btn)
	public void mailBtnLis(final View view) {
		// Opens a second dialog for attachments; this share dialog is not dismissed here.
		MailAttachmentListDialog dialog = new MailAttachmentListDialog(activity);
		dialogListener.onConfrim();
		dialog.show();
	}

	@OnClick(R.id.social_data_btn)
	public void socialDataBtnLis(final View view) {
		Wechat wechat = new Wechat(activity);
		dialogListener.onConfrim();
		// Writes the current wave to the BIN temp path and sends it. onConfrim runs first.
		new FileOutporter().saveWaveFormFile(FileUtil.getSaveTempPath(FileUtil.FileType.BIN),
				Osc.getInstance().getCurrent());
		wechat.sendApp(FileUtil.getSaveTempPath(FileUtil.FileType.BIN));
	}

	@OnClick(R.id.social_image_btn)
	public void socialImageBtn(final View view) {
		Wechat wechat = new Wechat(activity);
		dialogListener.onConfrim();
		// The PNG temp path is sent as it is.
		wechat.sendImage(FileUtil.getSaveTempPath(FileUtil.FileType.PNG));
	}

	@OnClick(R.id.other_btn)
	public void otherShareBtn(final View view) {
		ShareWaveBean shareWaveBean = new ShareWaveBean();
		dialogListener.onConfrim();
		// A one-element attachment array holding only the PNG temp file.
		shareWaveBean.setAttachment(new File[] { FileUtil
				.getSaveTempPath(FileUtil.FileType.PNG) });
		ThirdPartyAppIntentUtil.toShare(activity, shareWaveBean);
	}
	
	@Override
	public void show() {
		dialogListener.onShow();
		super.show();
	}

	@Override
	public void dismiss() {
		dialogListener.onDismiss();
		super.dismiss();
	}

}
