/*
 * A constant table of six string resource ids, held in a fixed order as a shared static array.
 */
package ui.dialog.resource;

import com.brinodex.hybird.R;

public class StringIdArray
{
	public final static int[] STRINGEMAIL= { R.string.email_content_QQ, R.string.email_content_163,
			R.string.email_content_126, R.string.email_content_hotmail, R.string.email_content_sina,
			R.string.email_content_sohu };
}
