/*
 * Serializes a WaveFormFile either to the binary capture format that
 * FileImporter.importWaveFormFile reads or to a CSV table. The binary file holds the header text,
 * then a little-endian int giving the JSON byte length, then the UTF-8 JSON from appendJSONTEXT.
 * After that comes a length field that is back-filled once each displayed channel's number byte
 * and raw sample bytes are written. The key constants reach FileImporter through a static import,
 * so renaming one changes both the writer and the reader.
 */
package com.brinodex.hybrid.controller.file;

import com.brinodex.hybrid.model.define.WaveForm;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.model.define.object.DeviceInformation;
import com.brinodex.hybrid.model.define.type.SampleMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONStringer;

public class FileOutporter
{
    public static final String HEAD_SPBXDS = "SPBXDS";
    public static final String IDN = "IDN";
    public static final String MODEL  = "MODEL";
    public static final String TRANSVERSION = "TRANSVERSION";
    public static final String DATATYPE = "DATATYPE";
    public static final String RUNSTATUS = "RUNSTATUS";
    public static final String TIMEBASE = "TIMEBASE";
    public static final String SCALE = "SCALE";
    public static final String HOFFSET = "HOFFSET";
    public static final String SAMPLE = "SAMPLE";
    public static final String FULLSCREEN = "FULLSCREEN";
    public static final String SLOWMOVE = "SLOWMOVE";
    public static final String DATALEN = "DATALEN";
    public static final String SAMPLERATE = "SAMPLERATE";
    public static final String TYPE = "TYPE";
    public static final String DEPMEM = "DEPMEM";
    public static final String CHANNEL = "CHANNEL";
    public static final String NAME = "NAME";
    public static final String COUPLING = "COUPLING";
    public static final String DISPLAY = "DISPLAY";
    public static final String PROBE = "PROBE";
    public static final String OFFSET = "OFFSET";
    public static final String FREQUENCE = "FREQUENCE";
    public static final String INVERSE = "INVERSE";
    /**
     * The trigger keys are read only by FileImporter.parseJSONTEXT; appendJSONTEXT writes none of
     * them.
     */
    public static final String TRIG = "Trig";
    public static final String TRIGMODE = "Mode";
    public static final String TRIGTYPE = "Type";
    public static final String TRIGITEMS = "Items";
    public static final String TRIGCHL = "Channel";
    public static final String TRIGLEVEL = "Level";
    public static final String TRIGEDGE = "Edge";
    public static final String TRIGCOUPLING = "Coupling";
    public static final String TRIGHOLDOFF = "HoldOff";
    public static final String TRIGSWEEP = "Sweep";

    private ByteBuffer intBytes = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
    private IntBuffer intView;
    public FileOutporter()
    {
        intBytes.order(ByteOrder.LITTLE_ENDIAN);
        intView = intBytes.asIntBuffer();
    }

    public boolean saveWaveFormFile(File file, WaveFormFile wf)
    {
        // RandomAccessFile in "rw" mode does not truncate, so deleting first keeps bytes of an
        // older, longer file from trailing the new data.
        file.delete();
        String jsonTxt = appendJSONTEXT(wf);
        if(jsonTxt == null) return false;
        // The length is counted in UTF-8 bytes, not chars, because the reader allocates exactly
        // that many bytes; "é" is one char but two bytes.
        int jtlen = jsonTxt.getBytes(StandardCharsets.UTF_8).length;
        // appendJSONTEXT returns an empty string on a JSONException, so zero bytes marks a failed
        // build.
        if(jtlen == 0) return false;
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw"))
        {
            raf.write(HEAD_SPBXDS.getBytes("UTF-8"));
            writeInt(jtlen, raf);
            raf.write(jsonTxt.getBytes("UTF-8"), 0, jtlen);
            // Remembered so the block length can be written back here once the channel data is
            // done.
            long lengthPos = raf.getFilePointer();
            // 占位，写完波形数据后回填长度
            writeInt(0, raf);
            for(WaveForm wdata : wf.wfs)
            {
                ByteBuffer wb = wdata.getByteBuffer();
                // Only displayed channels with a buffer are written; the reader stops at the first
                // channel byte it cannot match to a declared channel.
                if(wdata.on && wb != null)
                {
                    // write(int) stores only the low eight bits of the channel number.
                    raf.write(wdata.number);
                    // The whole backing array is written, whatever the buffer's position or limit.
                    raf.write(wb.array());
                }
            }
            long fileEnd = raf.getFilePointer();
            raf.seek(lengthPos);
            // The back-filled value counts the four bytes of the field itself, so one channel of
            // 1000 bytes gives 4 + 1 + 1000 = 1005.
            writeInt((int) (fileEnd - lengthPos), raf);
            raf.close();
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public boolean saveWaveFormFileCSV(File file, WaveFormFile wf) throws IOException {
        DeviceInformation deviceInfo = wf.deviceInfo;

        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file),"UTF-8");
        writer.append(IDN+","+deviceInfo.idn);
        writer.append("\r\n");
        writer.append(TRANSVERSION+","+deviceInfo.transversion);
        writer.append("\r\n");
        writer.append(DATATYPE+","+deviceInfo.datatype);
        writer.append("\r\n");
        // wf.tb must be a valid index into the timebase table; the -1 that FileImporter.find
        // returns for unknown text would throw here.
        writer.append(TIMEBASE+","+deviceInfo.Timebase[wf.tb]);
        writer.append("\r\n");
        // The leading empty cell sits above the sample-index column.
        writer.append(",");
        for(WaveForm wdata : wf.wfs)
        {
            IntBuffer ib = wdata.getIntBuffer();
            // Only channels holding exactly DATALEN samples get a column; the row loop applies the
            // same test, so cells stay under their headers.
            if(ib.remaining() != wf.datalen)continue;
            writer.append(wdata.getName()+",");
        }
        writer.append("\r\n");
        for (int i = 0; i< wf.datalen; i++){
            writer.append(i+",");
            for(WaveForm wdata : wf.wfs)
            {
                IntBuffer ib = wdata.getIntBuffer();
                if(ib.remaining() != wf.datalen)continue;
                // An absolute get leaves the position unchanged, so remaining() gives the same
                // answer on every row.
                writer.append(ib.get(i)+",");
            }
            writer.append("\r\n");
        }
        writer.flush();
        writer.close();
        return true;
    }

    /**
     * Encodes through the shared little-endian buffer, so 300 is written as bytes 0x2C, 0x01, 0,
     * 0.
     */
    private void writeInt(int val, RandomAccessFile raf) throws IOException
    {
        intView.position(0);
        intView.put(val);
        raf.write(intBytes.array());
    }

    /**
     * tb, probe, vb and sampleType must be valid indices into their tables; a JSONException gives
     * an empty string.
     */
    private String appendJSONTEXT(WaveFormFile wf)
    {

        DeviceInformation deviceInfo = wf.deviceInfo;
        JSONStringer jstr = new JSONStringer();
        try
        {
            jstr.object();
            jstr.key(IDN).value(deviceInfo.idn.toString());
            jstr.key(MODEL).value(deviceInfo.idn.getRealModel());
            jstr.key(TRANSVERSION).value(deviceInfo.transversion);
            jstr.key(DATATYPE).value(deviceInfo.datatype);

            /** TIMEBASE */
            jstr.key(TIMEBASE);
            jstr.object();
            jstr.key(SCALE).value(deviceInfo.Timebase[wf.tb]);
            jstr.key(HOFFSET).value(wf.horTrgPos);
            jstr.endObject();
            /** SAMPLE */
            jstr.key(SAMPLE);
            jstr.object();
            jstr.key(FULLSCREEN).value(wf.fullscreen);
            jstr.key(SLOWMOVE).value(wf.slowmove);
            jstr.key(DATALEN).value(wf.datalen);
            jstr.key(SAMPLERATE).value(wf.sampleRate);
            // The sample type is stored by enum name, looked up by ordinal in SampleMode.
            jstr.key(TYPE).value(SampleMode.values()[wf.sampleType].name());
            jstr.key(DEPMEM).value(wf.depMemLen);
            jstr.endObject();
            /** CHANNEL */
            jstr.key(CHANNEL);
            jstr.array();
            for(WaveForm wdata : wf.wfs)
            {
                jstr.object();
                jstr.key(NAME).value(wdata.getName());
                jstr.key(DISPLAY).value(wdata.on?"ON":"OFF");
                jstr.key(COUPLING).value(wdata.coupling);
                jstr.key(PROBE).value(wf.deviceInfo.txtProbeRate[wdata.probe]);
                jstr.key(SCALE).value(deviceInfo.txtVoltbase[wdata.vb]);
                jstr.key(OFFSET).value(wdata.pos0);
                jstr.key(FREQUENCE).value(wdata.freq);
                jstr.key(INVERSE).value(wdata.inverse?1:0);
                jstr.endObject();
            }
            jstr.endArray();
            jstr.endObject();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
        return jstr.toString();
    }
}
