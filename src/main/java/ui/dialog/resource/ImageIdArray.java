/*
 * A constant table of six drawable resource ids in fixed order.
 */
package ui.dialog.resource;

import com.brinodex.hybird.R;

public class ImageIdArray {
	public final static int[] IMAGEEMAIL={R.drawable.pic_qq,R.drawable.pic_163,R.drawable.pic_126,
		R.drawable.pic_hotmail,R.drawable.pic_sina,R.drawable.pic_sohu};
}
