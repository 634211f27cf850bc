package com.brinodex.hybrid.model.util;

import java.util.Arrays;

public class WaveSimulator {
	public static float[] genSine() {
		return genSine(100, 170, 0, 3998);
	}
	public static byte[] genSine2() {
		return genSine2(100, 120, 0, 1000);
	}
	
	public static float[] genSine3() 
	{
		return genSine3(100, 120, 0, 4000);
	}
	
	/**
	 * Output holds interleaved (index, value + 200) pairs. Each index is written twice, so a
	 * plotted trace steps instead of sloping.
	 */
	public static float[] genSine(int A, int T, int offset, int count) {
		int i1 = 0;
		int i2 = count + offset;
		float[] a1 = new float[i2];
		Arrays.fill(a1, 0, offset, 0);
		a1[0]=0;
		// The byte cast applies before the +200 shift. With A of 100 plus up to 10 of noise, the
		// sum stays inside -128..127.
		a1[1]=(byte) (A * Math.sin(2 * Math.PI * (i1 % T) / T) + 10 * Math.random()) + 200;
		int i=2,i3=1;
		// each step writes the pair (i3, value + 200) twice
		for(;i3<1000;) {
			float temp = (float) (A*Math.sin(2 * Math.PI * (i3 % T) / T) + 10 * Math.random());
		a1[i]=i3  ;
		a1[++i] = temp+200;
		a1[++i] = i3;
		a1[++i] = temp+200;
		i++;
		i3++;
		}		
		return a1;
	}
	public static byte[] genSine2(int A, int T, int offset, int count) {
		int i2 = count + offset;
		byte[] a1 = new byte[i2];
		
		Arrays.fill(a1, 0, offset, (byte) 0);
		// Phase uses the absolute index i, so an offset shifts the wave rather than restarting it
		// at zero phase.
		for (int i = offset; i < i2; i++) {
			// The byte cast wraps rather than clamps. A of 100 plus up to 2 of noise still fits.
			a1[i] = (byte) (A * Math.sin(2 * Math.PI * (i % T) / T) +  2 * Math.random());
			
		}
		return a1;
	}
	public static float[] genSine3(int A, int T, int offset, int count) 
	{
		int i1 = 0;
		int i2 = count + offset;
		float[] a1 = new float[4000];
		Arrays.fill(a1, 0, offset, 0);
		// After the first step, each step of 4 repeats the previous (value, index) pair and then
		// appends the new pair. This gives a stepped trace.
		for (int i = offset; i < i2; i+=4, i1++) {
			float temp = (float) (A * Math.sin(2 * Math.PI * (i1 % T) / T) + 15 * Math.random());
			if(i>=4) {
				a1[i] = a1[i - 2];
				a1[i + 1] = a1[i - 1]; 
				a1[i+2] = temp;
				a1[i+3] = i1;
			}else {
				a1[i] = temp;
				a1[i+1] = i1;
			}
		}	
		return a1;
	}
	
	// byte type -128 to 127
	public static int[] genSine2Byte(int A, int T, int offset, int count, int bias) {
		int i2 = count + offset;
		int[] a2 = new int[i2];
		Arrays.fill(a2, 0, offset, 0);
		for (int i = offset; i < i2; i++) {
			// Bias and 0..20 of noise are added before clamping to the signed byte range.
			a2[i] = (int) (bias + A * Math.sin(2 * Math.PI * (i % T) / T) + 20 * Math.random());
			if (a2[i] < -128) a2[i] = -128;
			else if (a2[i] > 127) a2[i] = 127;
		}
		return a2;
	}
	
	// 12-bit samples, clamped to -2048..2048
	public static int[] genSine2Short(int A, int T, int offset, int count, int bias) {
		int i2 = count + offset;
		int[] a2 = new int[i2];
		
		Arrays.fill(a2, 0, offset, 0);
		for (int i = offset; i < i2; i++) {
			short temp;
			// The short cast happens before the clamp, so sums beyond the short range wrap instead
			// of clamping.
			temp = (short) (bias + A * Math.sin(2 * Math.PI * (i % T) / T) + 20 * Math.random());
			if (temp < -2048) temp = -2048;
			else if (temp > 2048) temp =  2048;
			a2[i] = temp ;
		}
		return a2;
	}
	
	public static short[] getScanVolts2(int maxScanLen, int volts) {
		// Builds a repeating ramp from -(volts/2 - 1) to volts - volts/2; volts 8 gives -3..4. A
		// volts of zero throws ArithmeticException on the modulo.
		int offsetScan = (volts >> 1) - 1; 

		short[] array = new short[maxScanLen];
		
		for (int i = 0; i < maxScanLen; i++) {
			array[i] = (short) ((i % volts) - offsetScan);
		}
		return array;
	}
	
	/**
	 * Every element holds volts, truncated to short.
	 */
	public static short[] getScanVolts(int maxScanLen, int volts) {
		short[] array = new short[maxScanLen];
		Arrays.fill(array, 0, maxScanLen, (short)volts);
		return array;
	}
}
