/*
 * Holds one reusable 128-byte big-endian buffer; clearByteBuffer resets its position and limit and
 * returns that same instance.
 */
package com.brinodex.hybrid.online.job;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class JobContext {
	public static final int BufferSize = 128;
	private ByteBuffer bbuf;

	public JobContext() {
		bbuf = ByteBuffer.allocate(BufferSize);
		bbuf.order(ByteOrder.BIG_ENDIAN);
	}

	public ByteBuffer clearByteBuffer() {
		((Buffer) bbuf).clear();
		return bbuf;
	}
}
