/*
 * Wires a drop-up list to an anchor view with two 200 ms half turns about the view's centre. The
 * list entries come from a string-array resource paired with a UsefulFunctions object. The
 * DropView sits in a static field that each init call replaces.
 */
package ui.helper;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;

import com.brinodex.hybird.R;

import ui.OscActivity;
import ui.dialog.base.DropView;
import ui.listener.UsefulFunctions;

public class UseFulAnimationInit {
	static DropView footerDrop;

	public static void init(final View v, final OscActivity activity) {
		final UsefulFunctions useFulfunction = new UsefulFunctions(activity);
		final RotateAnimation anim = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		final RotateAnimation animRe = new RotateAnimation(180, 360,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		String[] keyValueArray = activity.getResources().getStringArray(
				R.array.shortlink);
		anim.setDuration(200);
		// Fill-after holds the view at 180 degrees, so the reverse spin starting at 180 continues
		// into a full turn instead of jumping back.
		anim.setFillAfter(true);
		animRe.setDuration(200);
		animRe.setFillAfter(true);
		footerDrop = new DropView(activity);
		footerDrop.setIsShowUp(true);
		footerDrop.initDropView(useFulfunction, keyValueArray, v,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click callback spins the clicked view, not the outer anchor.
						v.startAnimation(anim);
					}
				}, new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						v.startAnimation(animRe);
					}
				});
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The list only appears once the opening spin has finished.
				footerDrop.showDropUpList(v);
			}
		});

	}
}
