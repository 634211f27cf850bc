/*
 * Base file-export dialog: the given layout is inflated into a PopDialog with its confirm bar
 * shown, and the check boxes and file name field are looked up by id. Confirming runs ConfirmLis,
 * which checks for a name and at least one checked type, then calls the clickConfirm hook, clears
 * temporary files and dismisses. fileOption turns each checked type into a save file and hands it
 * to an export hook; the hooks here do nothing, so subclasses override them.
 */
package ui.dialog.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brinodex.hybird.R;
import com.brinodex.hybrid.utils.FileUtil;
import com.brinodex.hybrid.utils.FileUtil.FileType;
import com.brinodex.hybrid.utils.ToastUtil;

import java.io.File;

import ui.OscActivity;

public class FileSelectDialog extends PopDialog {
	protected CheckBox csvCb, binCb, jpgCb, pngCb, bmpCb, save;
	protected EditText fileNameText;

	CheckBox[] typeCbArray;
	protected OscActivity activity;
	File[] files;

	/**
	 * Without a save box, confirming needs a file name and at least one checked type.
	 * 
	 * @param activity
	 * @param layoutId layout of the dialog content
	 */
	public FileSelectDialog(OscActivity activity, int layoutId) {
		super(activity);
		this.activity = activity;
		// Overrides the outside-touch cancel that PopDialog turns on, so only the buttons close
		// this dialog.
		setCanceledOnTouchOutside(false);
		DialogConfig dialogConfig = new DialogConfig();
		dialogConfig.setDialogContent(layoutId);
		dialogConfig.setShowOperationl(true);
		initDialog(dialogConfig);
		dialogContent.setBackgroundResource(R.color.color_start);

		csvCb = (CheckBox) getDialogContent().findViewById(R.id.csv);
		binCb = (CheckBox) getDialogContent().findViewById(R.id.bin);
		bmpCb = (CheckBox) getDialogContent().findViewById(R.id.bmp);

		jpgCb = (CheckBox) getDialogContent().findViewById(R.id.jpg);
		pngCb = (CheckBox) getDialogContent().findViewById(R.id.png);
		// The save box may be missing from the layout. save then stays null, and the null checks
		// treat the file name as required.
		save = (CheckBox) getDialogContent().findViewById(R.id.save);
		getConfrimView().setOnClickListener(new ConfirmLis());
		fileNameText = (EditText) getDialogContent().findViewById(R.id.filename_edit);

		typeCbArray = new CheckBox[] { csvCb, binCb, bmpCb, jpgCb, pngCb, };

		files = FileUtil.getFileList();
	}

	public boolean isSave() {
		return save != null && save.isChecked();
	}


	protected OscActivity getOscActivity() {
		return activity;
	}

	protected String getEditText() {
		// Shows the missing-name toast but still returns the empty text, leaving callers to decide
		// what to do.
		if (TextUtils.isEmpty(fileNameText.getText().toString()) && save == null) {
			ToastUtil.show(getContext(), R.string.text_file_select_null_name);
		}
		return fileNameText.getText().toString();
	}

	protected boolean fileOption() {
		String fileName = getEditText();

		// file keeps only the last File created, so the result says whether the last checked type
		// produced one. With nothing checked it stays null and false is returned.
		File file = null;
		for (int i = 0; i < typeCbArray.length; i++) {
			CheckBox cb = typeCbArray[i];
			if (cb.isChecked()) {
				switch (cb.getId()){
					case R.id.csv:
						file = FileUtil.getSaveFile(FileUtil.assignFileType(fileName, FileType.CSV));
						exportCsv(file);
						break;
					case R.id.bin:
						file = FileUtil.getSaveFile(FileUtil.assignFileType(fileName, FileType.BIN));
						exportBin(file);
						break;
					case R.id.bmp:
						file = FileUtil.getSaveFile(FileUtil.assignFileType(fileName, FileType.BMP));
						exportImage(file, FileType.PNG);
						break;
					case R.id.jpg:
						file = FileUtil.getSaveFile(FileUtil.assignFileType(fileName, FileType.JPEG));
						exportImage(file, FileType.JPEG);
						break;
					case R.id.png:
						file = FileUtil.getSaveFile(FileUtil.assignFileType(fileName, FileType.PNG));
						exportImage(file, FileType.PNG);
						break;
				}
			}
		}
		return file != null;
	}

	protected void exportCsv(File file) {

	}

	protected void exportBin(File file) {

	}

	protected void exportImage(File file, FileType type) {

	}

	protected void clickConfirm() {
		// do more confirm
	}

	private class ConfirmLis implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String editText = getEditText();
			// Having a save box lifts the name requirement; the checked-type count is tested only
			// after the name passes.
			if (save != null || !TextUtils.isEmpty(editText)) {
				int checkedCount = 0;
				for (CheckBox cb : typeCbArray) {
					if (cb.isChecked()) {
						checkedCount++;
					}
				}

				if (checkedCount != 0) {
					// The subclass hook runs before temporary files are cleared and the dialog
					// closes.
					clickConfirm();

					FileUtil.clearTempFile();

					dismiss();
				} else {
					ToastUtil.show(getOscActivity(), R.string.text_file_select_null_format);
				}
			} else {
				ToastUtil.show(getContext(), R.string.text_file_select_null_name);
			}
		}
	}
}
