package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Address field of the connect dialog. The checks only validate literal IPv4 / IPv6 text, so no
 * name lookup ever happens.
 */
public class IpEditer extends EditText {
	private static final Pattern IPV4 = Pattern.compile(
			"((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	private static final Pattern HEX_GROUP = Pattern.compile("[0-9a-fA-F]{1,4}");

	public IpEditer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getIpText() {
		return getText().toString().trim();
	}

	public boolean isIpv4Text() {
		return IPV4.matcher(getIpText()).matches();
	}

	/**
	 * Accepts the full, "::"-compressed and IPv4-suffixed forms, with an optional "%zone".
	 */
	public boolean isIpv6Text() {
		String s = getIpText();
		int zone = s.indexOf('%');
		if (zone >= 0) {
			if (zone == s.length() - 1) {
				return false;
			}
			s = s.substring(0, zone);
		}
		int gap = s.indexOf("::");
		if (gap < 0) {
			return countGroups(s, true) == 8;
		}
		String head = s.substring(0, gap);
		String tail = s.substring(gap + 2);
		if (tail.contains("::")) {
			return false;
		}
		int h = countGroups(head, false);
		int t = countGroups(tail, true);
		return h >= 0 && t >= 0 && h + t <= 7;
	}

	/**
	 * Number of 16-bit groups in a colon-separated part, or -1 if it is malformed. A dotted IPv4
	 * quad counts as two groups and is allowed only as the last piece of the address.
	 */
	private static int countGroups(String part, boolean ipv4Tail) {
		if (part.isEmpty()) {
			return 0;
		}
		String[] pieces = part.split(":", -1);
		int groups = 0;
		for (int i = 0; i < pieces.length; i++) {
			if (HEX_GROUP.matcher(pieces[i]).matches()) {
				groups++;
			} else if (ipv4Tail && i == pieces.length - 1 && IPV4.matcher(pieces[i]).matches()) {
				groups += 2;
			} else {
				return -1;
			}
		}
		return groups;
	}
}
