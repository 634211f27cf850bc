/*
 * Handles taps on a grid of menu items by position. Position 0 opens the share dialog, 1 opens the
 * export dialog, 2 hands off to the mail helper, and 3 returns to the start screen with a QUIT
 * extra and drops the device socket.
 */
package ui.listener;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.utils.ThirdPartyAppIntentUtil;

import ui.OscActivity;
import ui.StartActivity;
import ui.dialog.ExportDialog;
import ui.dialog.ShareDialog;

/**
 * 点击出现的dialog中gridview的点击事件
 *
 */
public class UsefulFunctions implements AdapterView.OnItemClickListener {

	OscActivity act;

	public UsefulFunctions(OscActivity act) {
		this.act = act;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Positions other than 0 to 3 fall through the switch and do nothing.
		switch (pos) {
		case 0:
			/**
			 * 显示分享dialog
			 */
			new ShareDialog(act).show();
			break;
		case 1:
			// export file
			new ExportDialog(act).show();
			break;
		case 2:
			ThirdPartyAppIntentUtil.sendMail(act);
			break;
		case 3:
			Intent it = new Intent(act, StartActivity.class);
			it.putExtra("QUIT", true);
			// CLEAR_TOP finishes every activity above an existing StartActivity in the task, so
			// this screen is not left beneath it.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			act.startActivity(it);
			//socket断开
			Osc.getInstance().removeSocket();
			break;
		}

	}

}
