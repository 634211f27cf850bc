/*
 * Contract for a logger: print a value with or without a newline.
 */
package com.brinodex.hybrid.model.define.util;

public interface Logable {
	void log(Object o);
	void logln(Object o);
}
