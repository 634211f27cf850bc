/*
 * Read-only access to the real and imaginary parts of a complex value.
 */
package com.brinodex.uppersoft.vds.core.fft.other;

public abstract interface IComplex {
	public abstract double re();
	public abstract double im();
}
