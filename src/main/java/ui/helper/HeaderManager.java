/*
 * Swaps the fragment shown in the main header container according to a view id, but only while the
 * Osc singleton reports online mode. The control header is gated on the current control function
 * string. The HeaderControl it creates is kept in a public field.
 */
package ui.helper;

import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;

import header.HeaderControl;
import header.HeaderCurosr;
import header.HeaderDisplay;
import header.HeaderHome;
import header.HeaderSetting;

import ui.OscActivity;

public class HeaderManager {
	OscActivity activity;

	public HeaderManager(OscActivity activity) {
		this.activity = activity;
	}

	public HeaderControl headControl;

	public void replaceFragment(final int id) {
		FragmentTransaction t = activity.getSupportFragmentManager()
				.beginTransaction();
		// The transaction is already begun here, and returning leaves it uncommitted, so offline
		// calls change nothing.
		if (!Osc.getInstance().isOnlineOscMode()) {

			return;
		}
		switch (id) {
		case R.id.header_home:
			t.replace(R.id.main_header, new HeaderHome());
			break;
		case R.id.main_header_home_setting:
			t.replace(R.id.main_header, new HeaderSetting());
			break;
		case R.id.main_header_home_cur:
			t.replace(R.id.main_header, new HeaderCurosr());
			break;
		case R.id.main_header_home_display:
			t.replace(R.id.main_header, new HeaderDisplay());
			break;
		case R.id.main_header_home_control:
			String function = Osc.getInstance().getAGScpiControl().function;
			if (function.contains("?")) {
				Toast.makeText(activity, R.string.device_disconnect,
						Toast.LENGTH_SHORT).show();
				// This break skips the replace but still reaches commit, so an empty transaction
				// is committed. Unknown ids do the same.
				break;
			}
			headControl = new HeaderControl();
			t.replace(R.id.main_header, headControl);
			break;
		}
		t.commit();
	}
}
