/*
 * Base for dialog listeners that pause the live waveform while a dialog is open and restart it
 * afterwards. onShow marks the activity as having a dialog open. In online mode it also sets the
 * data room loop flag to pause and shows the play button as paused. onDismiss clears the drawn
 * background and then calls resumeWave. Subclasses supply onConfrim and onCancel.
 */
package ui.listener.dialog;

import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.object.DataRoom;

import ui.OscActivity;
import ui.PlayButton;
import ui.task.base.BaseTask;

/**
 * 弹出的popwindow的基类，定义了常用方法
 *
 */
public abstract class BaseDialogImpl implements DialogListener {

	protected OscActivity oscActivity;

	protected PlayButton playBtn;

	public BaseDialogImpl(OscActivity oscActivity) {
		this.oscActivity = oscActivity;

		playBtn = (PlayButton) oscActivity.findViewById(R.id.footer_play_btn);
	}

	/**
	 * 让波形继续运行
	 */
	protected void resumeWave() {
		// onShow set it; cleared here so OscActivity.onPause pauses the loop again.
		oscActivity.existDialogLis = false;
		if (!Osc.getInstance().isOnlineOscMode())
			return;
		DataRoom dataRoom = Osc.getInstance().getOnlineDeviceModel()
				.getDataRoom();
		// The wave resumes only when the recorded past loop flag is FLAG_RUN. Otherwise the loop
		// and the play button stay paused.
		if (dataRoom.getPastLoop_flag() == BaseTask.FLAG_RUN) {
			dataRoom.getSosc().sendRunStop("RUN");
			dataRoom.setLoop_flag(BaseTask.FLAG_RUN);
			/** 改变播放按钮图标 */
			playBtn.start();
		}

	}

	@Override
	public void onShow() {
		oscActivity.existDialogLis = true;
		if (!Osc.getInstance().isOnlineOscMode())
			return;
		Osc.getInstance().getOnlineDeviceModel().getDataRoom()
				.setLoop_flag(BaseTask.FLAG_PAUSE);

		playBtn.pause();
	}

	@Override
	public void onDismiss() {
		// 1.清除背景
		oscActivity.clearBackground();
		// 2.运行wave
		resumeWave();

	}

}
