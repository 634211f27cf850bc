/*
 * Holds one channel's settings and sample data, converting between raw little-endian bytes and an
 * IntBuffer of 16-bit samples. setByteBuffer decodes incoming bytes, simulateReceive fills both
 * buffers from a generated sine, and the getters expose the current pair. The nested
 * FreezeWaveFormModel keeps a snapshot of pos0, vb and dataBit, which onFinishLoad copies. Its
 * onFreezeReload builds a shifted and scaled copy of the samples.
 */
package com.brinodex.hybrid.model.define;

import com.brinodex.hybrid.model.define.object.device.DeviceInfo_XDS3102;
import com.brinodex.hybrid.model.define.object.device.Idn;
import com.brinodex.hybrid.model.util.WaveSimulator;
import com.brinodex.uppersoft.vds.core.fft.WndType;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class WaveForm {

	public static WndType[] wndTypes = WndType.values();

	public FreezeWaveFormModel tag = new FreezeWaveFormModel();
	private IntBuffer sb = IntBuffer.allocate(1);
	private ByteBuffer bb = ByteBuffer.allocate(1);
	TimeMeasure tm = new TimeMeasure();

	// ////////////////////////////////---WaveForm Setting---//////////////////////////////////
	
	public void onFinishLoad(){
		// The snapshot values are what MarkCursorModel and onFreezeReload read, so they change
		// only when this is called.
		tag.pos0=pos0;
		tag.vb=vb;
		tag.dataBit=dataBit;
	}
	
	public int number;

	public int pos0;
	public int vb;
	public int probe;
	public boolean inverse;
	public String freq;
	public int dataBit;
	public boolean on;
	public String coupling;

	public WaveForm(int num) {
		this.number = num;
		defaultset();
	}

	public float getProbe(int index) {
		// A fixed device description is built on each call just to read its ProbeRate table; index
		// must lie within that table.
		Idn idn = new Idn("OWON,XDS3102,0000000,v0.0.0");
		idn.setRealModel("310201000");
		float[] probeRates = new DeviceInfo_XDS3102(idn).ProbeRate;
		return probeRates[index];
	}

	public void defaultset() {
		on = true;
		// probe is an index into the ProbeRate tables, not a ratio.
		probe = 9;
		vb = 5;
		if (number == 0) {
			pos0 = 25;

		} else {
			pos0 = -25;
		}
		freq = "20kHz";
		dataBit = 12;
	}

	public void simulateReceive() {
		sb = IntBuffer
				.wrap(WaveSimulator.genSine2Short(1600, 190, 0, 760, pos0));

		int[] src = sb.array();
		// Each int sample takes two bytes.
		byte[] tmp = new byte[src.length << 1];

		for (int i = 0, j = 0; i < src.length; i++) {
			// The low byte goes first, matching the LITTLE_ENDIAN read in setByteBuffer, so 0x1234
			// is stored as 0x34 then 0x12.
			tmp[j++] = (byte) (src[i]);
			tmp[j++] = (byte) (src[i] >>> 8);
		}
		bb = ByteBuffer.wrap(tmp);
	}

	public void setByteBuffer(ByteBuffer bytebuffer) {
		this.bb = bytebuffer;
		// A null buffer clears both views.
		if (bytebuffer == null) {
			sb = null;
			return;
		}

		// The order is set on the caller's buffer, and getShort advances that same buffer. After
		// this, bb has no bytes remaining, and an odd trailing byte is left unread.
		bytebuffer.order(ByteOrder.LITTLE_ENDIAN);
		sb = IntBuffer.allocate(bytebuffer.remaining() >> 1);
		while (sb.hasRemaining()) {
			// getShort sign-extends, so the bytes 0xFF 0xFF become -1.
			sb.put(bytebuffer.getShort());
		}
		((Buffer) sb).position(0);
	}
	
	public IntBuffer getIntBuffer() {
		return sb;
	}

	public ByteBuffer getByteBuffer() {
		return bb;
	}

	public String getName() {
		return "CH" + (number + 1);
	}

	public static class FreezeWaveFormModel {
		public IntBuffer sb;
		public int dataBit;
		public int vb;
		public int pos0;
		public float dpy=0;
		public double deltay=1d;
		public FreezeWaveFormModel() {
			dpy=0f;
			deltay=1d;
		}

		public void onFreezeReload(WaveForm w) {
			IntBuffer sb = w.getIntBuffer();
			// The position is saved and restored after the loop so the waveform's buffer can be
			// read again from the same place.
			int p = sb.position();

			IntBuffer out = IntBuffer.allocate(sb.remaining());
			// 零点偏移按数据位数换算
			int offset = w.pos0 << (dataBit - 9);
			while (sb.hasRemaining()) {
				int ppw = sb.get() - offset;
				// The int cast truncates toward zero after scaling by deltay.
				out.put((int)(ppw * deltay));
			}
			((Buffer) sb).position(p);
			((Buffer) out).position(0);
			this.sb = out;
		}
	}

}
