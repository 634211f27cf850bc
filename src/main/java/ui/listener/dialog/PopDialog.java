/*
 * Base dialog that applies the MyDialog style by default and sets dialog_layout as its content.
 * Subclasses can replace that layout through setContentView.
 */
package ui.listener.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.brinodex.hybird.R;

public class PopDialog extends Dialog {

	ViewGroup content;

	public PopDialog(Context context) {
		this(context, R.style.MyDialog);
	}

	public PopDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_layout);

	}

}
