package com.brinodex.uppersoft.vds.core.fft.other;

public class InplaceFFT {
	/**
	 * Forward, unnormalised radix-2 FFT in place: X[k] = sum x[n] e^(-2 pi i k n / N). The length
	 * must be a power of two.
	 */
	public static void fft(ComplexD[] x) {
		int n = x.length;
		if (Integer.bitCount(n) != 1) {
			throw new IllegalArgumentException("length is not a power of 2: " + n);
		}
		for (int i = 1, j = 0; i < n; i++) {
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1) {
				j ^= bit;
			}
			j |= bit;
			if (i < j) {
				ComplexD t = x[i];
				x[i] = x[j];
				x[j] = t;
			}
		}
		for (int len = 2; len <= n; len <<= 1) {
			double ang = -2 * Math.PI / len;
			for (int i = 0; i < n; i += len) {
				for (int k = 0; k < len / 2; k++) {
					double wr = Math.cos(ang * k), wi = Math.sin(ang * k);
					ComplexD a = x[i + k], b = x[i + k + len / 2];
					double tr = b.re * wr - b.im * wi, ti = b.re * wi + b.im * wr;
					b.re = a.re - tr;
					b.im = a.im - ti;
					a.re += tr;
					a.im += ti;
				}
			}
		}
	}
}
