/*
 * Talks SCPI over a socket's raw streams. A query is written, then a 4-byte length prefix is read,
 * followed by that many payload bytes. getData chains these queries into one WaveFormFile: the
 * header JSON first, then each enabled channel's screen data, then the measurements. Short
 * replies, such as the model query, come from a single read of up to 20 bytes. Write and read
 * errors post message 0 to a handler on a Looper thread started by setActivity, which shows one
 * toast.
 */
package com.brinodex.hybrid.model.define.object;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.file.FileImporter;
import com.brinodex.hybrid.model.define.WaveForm;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.utils.EndianUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class GetDataRun {
    public static final String TAG = "GetDataRun";
    Activity activity;
    Handler handler;

    /**
     * getData builds its channel queries from each waveform's name using the same pattern as
     * send_ch1 to send_ch4.
     */
    public static final String
            send_ch1 = ":DATA:WAVE:SCREEN:CH1?",
            send_ch2 = ":DATA:WAVE:SCREEN:CH2?",
            send_ch3 = ":DATA:WAVE:SCREEN:CH3?",
            send_ch4 = ":DATA:WAVE:SCREEN:CH4?",
            send_head = ":DATA:WAVE:SCREEN:HEAD?",
            send_measure = ":MEASUrement:ALL?";


    public InputStream in;
    public OutputStream out;
    FileImporter fi = new FileImporter();
    /**
     * Counts failure messages; only the first one shows a toast.
     */
    int sendConut;

    public GetDataRun(InputStream is, OutputStream out) {
        this.in = is;
        this.out = out;
    }

    /**
     * Returns the full length on success and 0 on IOException, never a partial count.
     */
    public int write(byte[] buf) {
        try {
            out.write(buf);
            return buf.length;
        } catch (IOException e) {
            handler.sendEmptyMessage(0);
            return 0;
        }
    }

    /**
     * Returns the stream's count, -1 at end of stream, or 0 after posting the failure message.
     */
    public int read(byte[] buf, int off, int len) {
        try {
            return in.read(buf, off, len);
        } catch (IOException e) {
            handler.sendEmptyMessage(0);
            return 0;
        }
    }

    /**
     * 读取到结束符160或流结束为止，读取出错时继续读取
     */
    public String read(byte[] buf) {
        // buf must be large enough for the whole reply; the 160 terminator is not stored, and an
        // IOException restarts reading while keeping the bytes already in buf.
        int temp, index = 0;
        while (true) {
            try {
                while (true) {
                    temp = in.read();
                    System.out.print(temp + ",");
                    if ((temp & 0xff) == 160 || temp == -1) {
                        break;
                    }
                    buf[index++] = (byte) temp;
                }
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }
            return new String(buf, 0, index);
        }
    }

    /**
     * 发送一个Scpi操作，并且读取从机的响应
     */
    public String acceptScpiResponse(String command) {
        // A single read of at most 20 bytes, so a longer or split reply comes back cut short; a
        // result of 0 or -1 bytes gives null.
        byte[] bs = new byte[20];
        write(command.getBytes());
        int len = read(bs, 0, bs.length);
        if (len > 0)
            return new String(bs, 0, len);
        else
            return null;
    }

    /**
     * 发送一个Scpi操作，并且读取从机的响应
     */
    public byte[] acceptScpiResponse(
            byte buf[]) {
        byte[] bs = new byte[20];
        write(buf);
        int len = read(bs, 0, bs.length);
        if (len > 0)
            return Arrays.copyOfRange(bs, 0, len);
        else
            return null;
    }

    /**
     * Decodes the length prefix with EndianUtil.nextIntL; reads until its 4 bytes are in, and a
     * prefix cut short by the end of the stream or a read error gives -1.
     */
    private int analyseDatalen() {
        byte[] data = new byte[4];
        int datalen = 0, cnt;
        while (datalen < 4 && (cnt = read(data, datalen, data.length - datalen)) > 0) {
            datalen += cnt;
        }
        if (datalen < 4) {
            return -1;
        }
        return EndianUtil.nextIntL(data, 0);
    }

    private ByteBuffer processReadBuf() {
        int datalen = analyseDatalen();
        // Declared lengths outside 1 to 10000, including the -1 from a cut prefix, give null
        // without reading the payload.
        if (datalen <= 0 || datalen > 10000) {
            return null;
        } else {
            byte[] buf = new byte[datalen];
            int cnt = acceptResponse(buf, buf.length);
            if (cnt <= 0) {
                return null;
            } else {
                // The buffer's limit is the count actually read, so a payload cut short by end of
                // stream is smaller than declared; for example, 800 declared and 500 read leaves
                // 500 remaining.
                return ByteBuffer.wrap(buf, 0, cnt);
            }
        }
    }

    /**
     * Copies through a 1000-byte scratch array, so 2500 bytes take at least three reads (1000,
     * 1000, 500). End of stream or an IOException returns the count gathered so far.
     */
    public int acceptResponse(byte[] buf, int cnt) {
        int ttlcnt = 0, rdcnt = 0;
        byte[] temp = new byte[1000];
        while (ttlcnt < cnt) {
            try {
                int rmcnt = cnt - ttlcnt;
                if (rmcnt > temp.length) {
                    rmcnt = temp.length;
                }
                if ((rdcnt = in.read(temp, 0, rmcnt)) < 0) {
                    return ttlcnt;
                }
                System.arraycopy(temp, 0, buf, ttlcnt, rdcnt);
                ttlcnt += rdcnt;
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
        return ttlcnt;
    }

    /**
     * A null result means the command could not be sent, or the length prefix or payload could not
     * be read.
     */
    public ByteBuffer WR(String send) {
        if (write(send.getBytes()) <= 0) {
            return null;
        } else {
            return processReadBuf();
        }
    }

    /**
     * The header JSON comes first; then one screen query per enabled channel, and measurements
     * only when they are on or on the first call. A null header buffer is caught by the generic
     * catch and returns null; a null measurement buffer returns null too.
     */
    public WaveFormFile getData(WaveFormFile oldwff) {
        ByteBuffer bf = WR(send_head);
        WaveFormFile newwff = null;
        try {
            // The header is decoded as UTF-8 from position to limit, not from the whole backing
            // array.
            String st = new String(bf.array(),bf.position(),bf.remaining(),"UTF-8");
            System.out.println(st);
            newwff = fi.parseJSONTEXT(st, oldwff);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e){
            return null;
        }
        if (newwff == null)
            return null;
        for (WaveForm wf : newwff.wfs) {
            if (wf.on) {
                ByteBuffer bfr = WR(String.format(":DATA:WAVE:SCREEN:%s?", wf.getName()));
                if (bfr == null)
                    continue;
                wf.setByteBuffer(bfr);
            }
        }
        boolean isFirst = Osc.getInstance().getMeasureModel().firstMeasure;
        if (Osc.getInstance().getMeasureModel().checkMeasureONOff()||isFirst){
            bf = WR(":MEASUrement:ALL?");
            if (bf == null)
                return null;
            try {
                String st = new String(bf.array(),bf.position(),bf.remaining(),"UTF-8");
                fi.parseMeausre(st, newwff, isFirst);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Cleared after the first measurement query even if decoding failed, so later calls
            // fetch measurements only when checkMeasureONOff is true.
            Osc.getInstance().getMeasureModel().firstMeasure = false;
        }
        Log.d(TAG, "getData: "+newwff.mvs.size());

        return newwff;


    }

    ToastThread toastThread;

    public void setActivity(Activity activity) {
        this.activity = activity;
        toastThread = new ToastThread();
        toastThread.start();
    }

    /**
     * Prepares its own Looper so that handler, created here, can receive messages from the socket
     * thread; handler stays unset until this thread runs.
     */
    class ToastThread extends Thread {
        public void run() {
            Looper.prepare();
            handler = new Handler() {
                public void handleMessage(Message msg) {
                    if (sendConut++ < 1)
                        Toast.makeText(activity, R.string.data_receive_fail, Toast.LENGTH_SHORT).show();//错误数据
                }
            };
            Looper.loop();
        }
    }
}
