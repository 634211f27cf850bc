/*
 * Loads a range of ADC samples into a complex buffer and transforms it in place. powers gives
 * floor(log2 n): for example, 10 gives 3 and any value below 2 gives 0.
 */
package com.brinodex.uppersoft.vds.core.fft.other;

public class FFTFunctionD {
	public static final ComplexD[] fft_adc(int[] adc,int startindex, int endindex,ComplexD[] y_F){
		// y_F needs at least endindex-startindex non-null entries; later entries keep their old
		// values and are transformed too.
		for(int i=0,j=startindex;j<endindex;i++,j++){	
			y_F[i].re = adc[j];
			y_F[i].im = 0;		
		}
		InplaceFFT.fft(y_F);
		return y_F;
	}

	
	public static final int powers(int n){
		int powers=0;
		while(n>1){
			powers++;
			n =n>>>1;
		}
		return powers;
	}
	
}
