/*
 * Holds one complex number in two public fields that the in-place FFT reads and overwrites
 * directly.
 */
package com.brinodex.uppersoft.vds.core.fft.other;

/**
 * Mutable complex value.
 */
public class ComplexD implements IComplex {
	public double re, im;

	public ComplexD() {
	}

	public ComplexD(double re, double im) {
		this.re = re;
		this.im = im;
	}

	public double re() {
		return re;
	}

	public double im() {
		return im;
	}
}
