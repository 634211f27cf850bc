/*
 * Byte-stream connection contract with offset/length read and write, plus close.
 */
package com.brinodex.hybrid.online;

public interface IConnection {
	int read(byte[] buf, int offset, int length);
	int write(byte[] buf, int offset, int length);
	void close();
}
