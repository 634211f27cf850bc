/*
 * Produces synthetic test waveforms as noisy sine samples in several array layouts, and builds
 * constant or repeating ramp arrays for scan voltages. The no-argument variants call the
 * parameterised versions with fixed amplitude, period, offset and count. Each sample is
 * A·sin(2π·(k mod T)/T) plus uniform Math.random noise, so the output differs on every call. All
 * methods are static and share no state.
 */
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
	
	public static float[] genSine(int A, int T, int offset, int count) {
		int firstIndex = 0;
		int length = count + offset;
		float[] points = new float[length];
		Arrays.fill(points, 0, offset, 0);
		points[0]=0;
		// The sine-plus-noise part is cast to byte before 200 is added, so the first value lands
		// near 200 when firstIndex is 0.
		points[1]=(byte) (A * Math.sin(2 * Math.PI * (firstIndex % T) / T) + 10 * Math.random()) + 200;
		// i indexes the output and x is both the stored x coordinate and the sine phase; with the
		// defaults, 2 + 4·999 = 3998 slots are filled, exactly the array length.
		int i=2,x=1;
		// each step writes the pair (x, value + 200) twice
		for(;x<1000;) {
			float temp = (float) (A*Math.sin(2 * Math.PI * (x % T) / T) + 10 * Math.random());
		points[i]=x  ;
		points[++i] = temp+200;
		points[++i] = x;
		points[++i] = temp+200;
		i++;
		x++;
		}		
		return points;
	}
	public static byte[] genSine2(int A, int T, int offset, int count) {
		int end = count + offset;
		byte[] samples = new byte[end];
		
		Arrays.fill(samples, 0, offset, (byte) 0);
		for (int i = offset; i < end; i++) {
			// With A 100 and T 120, i = 30 gives sin(π/2) = 1, so the byte is 100 or 101 after
			// noise.
			samples[i] = (byte) (A * Math.sin(2 * Math.PI * (i % T) / T) +  2 * Math.random());
			
		}
		return samples;
	}
	public static float[] genSine3(int A, int T, int offset, int count) 
	{
		int x = 0;
		int end = count + offset;
		float[] points = new float[4000];
		Arrays.fill(points, 0, offset, 0);
		// Values are stored as (value, x) pairs; from the second step, each four-slot block first
		// copies the two floats before it, then appends the new pair.
		for (int i = offset; i < end; i+=4, x++) {
			float temp = (float) (A * Math.sin(2 * Math.PI * (x % T) / T) + 15 * Math.random());
			if(i>=4) {
				points[i] = points[i - 2];
				points[i + 1] = points[i - 1]; 
				points[i+2] = temp;
				points[i+3] = x;
			}else {
				points[i] = temp;
				points[i+1] = x;
			}
		}	
		return points;
	}
	
	// byte type -128 to 127
	public static int[] genSine2Byte(int A, int T, int offset, int count, int bias) {
		int end = count + offset;
		int[] samples = new int[end];
		Arrays.fill(samples, 0, offset, 0);
		for (int i = offset; i < end; i++) {
			samples[i] = (int) (bias + A * Math.sin(2 * Math.PI * (i % T) / T) + 20 * Math.random());
			// Example: bias 0 and A 200 at the peak give about 200, which is clamped to 127.
			if (samples[i] < -128) samples[i] = -128;
			else if (samples[i] > 127) samples[i] = 127;
		}
		return samples;
	}
	
	// 12-bit samples, clamped to -2048..2048
	public static int[] genSine2Short(int A, int T, int offset, int count, int bias) {
		int end = count + offset;
		int[] samples = new int[end];
		
		Arrays.fill(samples, 0, offset, 0);
		for (int i = offset; i < end; i++) {
			short temp;
			temp = (short) (bias + A * Math.sin(2 * Math.PI * (i % T) / T) + 20 * Math.random());
			if (temp < -2048) temp = -2048;
			else if (temp > 2048) temp =  2048;
			samples[i] = temp ;
		}
		return samples;
	}
	
	public static short[] getScanVolts2(int maxScanLen, int volts) {
		// For volts 8, offsetScan is 3, so the array cycles -3..4; volts must be nonzero or the
		// modulo throws ArithmeticException.
		int offsetScan = (volts >> 1) - 1; 

		short[] array = new short[maxScanLen];
		
		for (int i = 0; i < maxScanLen; i++) {
			array[i] = (short) ((i % volts) - offsetScan);
		}
		return array;
	}
	
	public static short[] getScanVolts(int maxScanLen, int volts) {
		short[] array = new short[maxScanLen];
		Arrays.fill(array, 0, maxScanLen, (short)volts);
		return array;
	}
}
