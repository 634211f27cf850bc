/*
 * Base dialog that sets a shared frame layout holding a content area and an operation bar with
 * confirm and cancel buttons. initDialog inflates a caller's layout into the content area, sizes
 * the content and window to wrap it, and shows or hides the bar and buttons from a DialogConfig.
 * show pushes the dialog onto the Osc dialog stack, and the dismiss listener set in init pops it
 * when the dialog closes.
 */
package ui.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;

public class PopDialog extends Dialog {

	View cancelBtn;
	View confirmBtn;
	public ViewGroup dialogContent;
	View dialogOp;

	Context mContext;

	public static class DialogConfig {

		/**
		 * Layout resource inflated by initDialog; it must be set, because initDialog inflates it
		 * without a check.
		 */
		private int dialogContent;
		/**
		 * Off by default, so the operation bar stays hidden unless asked for; the two button flags
		 * only matter when it is on.
		 */
		private boolean showOperationl;
		private boolean showConfrimBtn = true;
		private boolean showCancelBtn = true;

		public int getDialogContent() {
			return dialogContent;
		}

		public DialogConfig() {
		}

		public void setDialogContent(int dialogContent) {
			this.dialogContent = dialogContent;
		}

		public boolean isShowOperationl() {
			return showOperationl;
		}

		public void setShowOperationl(boolean showOperationl) {
			this.showOperationl = showOperationl;
		}

		public boolean isShowConfrimBtn() {
			return showConfrimBtn;
		}

		public void setShowConfrimBtn(boolean showConfrimBtn) {
			this.showConfrimBtn = showConfrimBtn;
		}

		public boolean isShowCancelBtn() {
			return showCancelBtn;
		}

		public void setShowCancelBtn(boolean showCancelBtn) {
			this.showCancelBtn = showCancelBtn;
		}

	}

	public PopDialog(Context context) {
		this(context, R.style.MyDialog);
		this.mContext = context;
	}

	public PopDialog(Context context, int theme) {
		super(context, theme);
		// Tapping outside cancels by default; subclasses such as FileSelectDialog turn this off
		// after the constructor runs.
		this.setCanceledOnTouchOutside(true);
		this.mContext = context;
		init();
	}

	// 初始化Dialog
	private void init() {
		this.setContentView(R.layout.dialog_layout);
		dialogContent = (ViewGroup) this.findViewById(R.id.dialog_content);

		confirmBtn = this.findViewById(R.id.confirm);
		cancelBtn = this.findViewById(R.id.cancel);
		dialogOp = this.findViewById(R.id.dialog_op);
		// Replacing this listener through setOnDismissListener would stop the stack pop that
		// balances show.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Osc.getInstance().popStackDialog();
			}
		});
	}

	public void initDialog(int content) {
		DialogConfig dialogConfig = new DialogConfig();
		dialogConfig.setDialogContent(content);
		initDialog(dialogConfig);
	}

	public void initDialog(DialogConfig dialogConfig) {
		if (dialogConfig == null) {
			return;
		}

		View layout = LayoutInflater.from(getContext()).inflate(dialogConfig.getDialogContent(), null);
		// Index 0 puts the inflated layout ahead of any children already in the content area, and
		// each call adds another layout.
		dialogContent.addView(layout, 0);

		ViewGroup.LayoutParams param = dialogContent.getLayoutParams();
		param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialogContent.setLayoutParams(param);

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(layoutParams);

		if (dialogConfig.isShowOperationl()) {
			dialogOp.setVisibility(View.VISIBLE);
			if (dialogConfig.isShowConfrimBtn()) {
				confirmBtn.setVisibility(View.VISIBLE);
			} else {
				confirmBtn.setVisibility(View.GONE);
			}
			if (dialogConfig.isShowCancelBtn()) {
				cancelBtn.setVisibility(View.VISIBLE);
				// Only the cancel button gets a default action; the confirm button has none until
				// setConfirmLis or getConfrimView is used.
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			} else {
				cancelBtn.setVisibility(View.GONE);
			}
		} else {
			dialogOp.setVisibility(View.GONE);
		}
	}

	public View getConfrimView() {
		return confirmBtn;
	}

	public View getCancelView() {
		return cancelBtn;
	}

	public View getDialogOp() {
		return dialogOp;
	}

	// 确定按钮的点击事件
	public void setConfirmLis(View.OnClickListener listener) {
		confirmBtn.setOnClickListener(listener);
	}

	// 取消按钮的点击事件
	public void setCancelLis(View.OnClickListener listener) {
		cancelBtn.setOnClickListener(listener);
	}

	/**
	 * @return contentLayout
	 */
	public ViewGroup getDialogContent() {
		return dialogContent;
	}

	@Override
	public void show() {
		Osc.getInstance().pushStackDialog(this);
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
