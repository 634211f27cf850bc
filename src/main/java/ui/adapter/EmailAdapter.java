/*
 * Feeds BaseGridAdapter the icon and label resource ids for the email grid, read from
 * ImageIdArray.IMAGEEMAIL and StringIdArray.STRINGEMAIL.
 */
package ui.adapter;

import android.app.Activity;

import ui.dialog.resource.ImageIdArray;
import ui.dialog.resource.StringIdArray;

public class EmailAdapter extends BaseGridAdapter {

	Activity activity;

	public EmailAdapter(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public int[] getImageIds() {
		return ImageIdArray.IMAGEEMAIL;
	}

	@Override
	public int[] getTextIds() {
		return StringIdArray.STRINGEMAIL;
	}

}
