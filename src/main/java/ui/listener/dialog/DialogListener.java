package ui.listener.dialog;

/**
 * popwindow需要实现的接口
 * <br>
 * <b>点击确定按钮会调用{@linkplain #onConfrim() onConfrim()},</b><br>
 * onDismiss会在dialog消失后调用,
 * onShow会在dialog显示之前调用
 *
 */
public interface DialogListener {
	void onShow();

	void onConfrim();

	/**
	 * Empty in ShareDialogListener.
	 */
	void onCancel();

	void onDismiss();
}
