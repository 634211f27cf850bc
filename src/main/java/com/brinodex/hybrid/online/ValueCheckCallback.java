/*
 * Receives an int; the job dispatcher passes its queue size here.
 */
package com.brinodex.hybrid.online;

public interface ValueCheckCallback {
	void onValue(int v);
}
