package ui.dialog;

import android.text.TextUtils;

import com.lidroid.xutils.ViewUtils;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.file.FileOutporter;
import com.brinodex.hybrid.utils.FileUtil;
import com.brinodex.hybrid.utils.ThirdPartyAppIntentUtil;
import com.brinodex.hybrid.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import ui.OscActivity;
import ui.dialog.base.FileSelectDialog;

/**
 * Collects the exported files in fileList and hands them to a mail intent on confirm.
 */
public class MailAttachmentListDialog extends FileSelectDialog {

	ArrayList<File> fileList;

	public MailAttachmentListDialog(OscActivity activity) {
		super(activity, R.layout.dialog_mail_file_select);
		fileList = new ArrayList<File>();
		ViewUtils.inject(this, getDialogContent());
	}

	@Override
	public void clickConfirm() {
		dismiss();
		String fileName = super.getEditText();
		// When saving is checked and the name is empty, a toast replaces fileOption(). The mail is
		// still sent with whatever fileList already holds.
		if (this.save.isChecked() && TextUtils.isEmpty(fileName)) {
			ToastUtil.show(getOscActivity(), R.string.text_not_empty);
		} else {
			super.fileOption();
		}
		ThirdPartyAppIntentUtil.sendMail(getOscActivity(), fileList);
	}
	
	

	@Override
	protected void exportBin(File file) {
		new FileOutporter().saveWaveFormFile(file, Osc.getInstance().getCurrent());
		fileList.add(file);
	}

	@Override
	protected void exportCsv(File file) {
		try {
			new FileOutporter().saveWaveFormFileCSV(file, Osc.getInstance().getCurrent());
		} catch (IOException e) {
			e.printStackTrace();
		}
		fileList.add(file);
	}

	@Override
	protected void exportImage(File file, FileUtil.FileType type) {
		// The image temp file of this type is copied to the file passed in, which is then attached
		// (the BMP box passes PNG and a .bmp file). Saving is reported only when it was asked for.
		FileUtil.fileChannelCopy(FileUtil.getSaveTempPath(type), file);
		if (save.isChecked()) {
			ToastUtil.show(getContext(), R.string.text_save_success);
		}
		fileList.add(file);
	}
}
