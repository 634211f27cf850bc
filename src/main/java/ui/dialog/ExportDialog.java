/*
 * Exports the oscilloscope's current waveform, or a captured bitmap, to a file named in the
 * inherited file-select dialog. fileOption in the base class reports success as a boolean, and
 * exportBin, exportCsv and exportImage are its per-format hooks. That boolean picks the success or
 * failure toast. A ShareDialogListener is notified on show, dismiss and confirm, and it supplies
 * the bitmap that image exports compress.
 */
package ui.dialog;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.file.FileOutporter;
import com.brinodex.hybrid.utils.FileUtil;
import com.brinodex.hybrid.utils.ScreenShot;
import com.brinodex.hybrid.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

import ui.OscActivity;
import ui.dialog.base.FileSelectDialog;
import ui.listener.dialog.ShareDialogListener;

public class ExportDialog extends FileSelectDialog {

	private ShareDialogListener dialogListener;

	public ExportDialog(OscActivity activity) {
		super(activity, R.layout.dialog_export_layout);
		ViewUtils.inject(this, getDialogContent());
		dialogListener = new ShareDialogListener(activity);
	}

	@Override
	public void clickConfirm() {
		String fileName = super.getEditText();
		// The listener hears of the confirm before any export runs, whatever the export's outcome.
		dialogListener.onConfrim();
		if (super.fileOption()) {
			// The path ends in ".*" because the extension depends on the chosen type; for the name
			// "wave1" it reads the file dir, then "/wave1.*".
			ToastUtil.show(getContext(), getContext().getString(
					R.string.text_export_success)
					+ FileUtil.getFileDir() + "/" + fileName + ".*");
		} else {
			ToastUtil.show(getContext(), R.string.text_export_fail);
		}
	}

	@Override
	public void show() {
		// The listener is notified before the base dialog appears.
		dialogListener.onShow();
		super.show();
	}

	@Override
	public void dismiss() {
		// The listener is notified before the base dialog goes away.
		dialogListener.onDismiss();
		super.dismiss();
	}

	@Override
	protected void exportBin(File file) {
		Toast.makeText(activity, "save to " + file, Toast.LENGTH_SHORT).show();
		new FileOutporter().saveWaveFormFile(file, Osc.getInstance()
				.getCurrent());
	}

	@Override
	protected void exportImage(File file, FileUtil.FileType type) {
		switch (type) {
		case PNG:
			ScreenShot.savePic(dialogListener.getBmp(), file,
					Bitmap.CompressFormat.PNG);
			break;
		case BMP:
			// BMP is not a supported compress format, PNG is written instead
			ScreenShot.savePic(dialogListener.getBmp(), file,
					Bitmap.CompressFormat.PNG);
			break;
		case JPEG:
			ScreenShot.savePic(dialogListener.getBmp(), file,
					Bitmap.CompressFormat.JPEG);
			break;
		// Any other file type writes no image.
		default:
			break;
		}
	}

	@Override
	protected void exportCsv(File file) {
		Toast.makeText(activity, "save to " + file, Toast.LENGTH_SHORT).show();
		FileOutporter fileOutporter = new FileOutporter();
		try {
			fileOutporter.saveWaveFormFileCSV(file, Osc.getInstance().getCurrent());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
