/*
 * Feeds BaseGridAdapter a one-entry grid: one icon id and one label id, each returned as a new
 * one-element array per call.
 */
package ui.adapter;

import android.app.Activity;

import com.brinodex.hybird.R;

public class SocialAdapter extends BaseGridAdapter {

	Activity activity;

	public SocialAdapter(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public int[] getImageIds() {
		return new int[] { R.drawable.icon_wechat_image };
	}

	@Override
	public int[] getTextIds() {
		return new int[] { R.string.text_wechat };
	}

}
