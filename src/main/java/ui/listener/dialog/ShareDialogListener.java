/*
 * On confirm, draws the activity background and then captures a screenshot into bmp, which getBmp
 * returns. Cancel does nothing.
 */
package ui.listener.dialog;

import android.graphics.Bitmap;

import com.brinodex.hybrid.utils.ScreenShot;

import ui.OscActivity;

public class ShareDialogListener extends BaseDialogImpl {

	/**
	 * Null until onConfrim has run.
	 */
	private Bitmap bmp;

	public Bitmap getBmp() {
		return bmp;
	}

	
	public ShareDialogListener(OscActivity oscActivity) {
		super(oscActivity);
	}

	@Override
	public void onConfrim() {
		// 1.对屏幕控件描位图
		oscActivity.drawBackground();
		// 2.截屏
		bmp = ScreenShot.shoot(oscActivity);
	}

	@Override
	public void onCancel() {
	}


	

}
