package com.brinodex.hybrid.utils;

public class EndianUtil {

    /**
     * The signed little-endian int32 at buf[off..off+3].
     */
    public static int nextIntL(byte[] buf, int off) {
        return (buf[off] & 0xff) | (buf[off + 1] & 0xff) << 8 | (buf[off + 2] & 0xff) << 16 | buf[off + 3] << 24;
    }
}
