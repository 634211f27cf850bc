/*
 * Reads waveform captures in the binary layout that FileOutporter.saveWaveFormFile writes and
 * turns their JSON settings into WaveFormFile objects. importWaveFormFile skips the header, reads
 * a little-endian length and that many bytes of UTF-8 JSON, and passes the text to
 * parseImportJSONTEXT. It then attaches raw two-byte-per-sample buffers to the channels the JSON
 * declared. parseJSONTEXT reads the same settings plus the trigger section, and parseMeausre fills
 * per-channel measurement values. All calls on one instance share the four-byte decode buffer and
 * the lastLevel/sameCount pair used by compare.
 */
package com.brinodex.hybrid.controller.file;

import android.util.Log;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.MeasureValue;
import com.brinodex.hybrid.model.define.TriggerForm;
import com.brinodex.hybrid.model.define.WaveForm;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.model.define.object.DeviceInformation;
import com.brinodex.hybrid.model.define.object.device.DeviceFactory;
import com.brinodex.hybrid.model.define.object.device.Idn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.brinodex.hybrid.controller.file.FileOutporter.*;

public class FileImporter
{
    public static final String TAG = "FileImporter";
    private String lastLevel = "";
    // 计数器
    private int sameCount = 0;
    /** 小端序读取int所用的4字节缓冲 */
    private ByteBuffer intBytes = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
    private IntBuffer intView;
    public FileImporter()
    {
        // The order must be set before asIntBuffer, because the view keeps the byte order the
        // buffer had when the view was created.
        intBytes.order(ByteOrder.LITTLE_ENDIAN);
        intView = intBytes.asIntBuffer();
    }

    /** 导入文件 */
	public WaveFormFile importWaveFormFile(File file)
    {
        try (FileInputStream fis = new FileInputStream(file))
        {
            byte[] head = new byte[FileOutporter.HEAD_SPBXDS.length()];
            fis.read(head);
            int datalen = readInt(fis);
            // A negative length, or one larger than the bytes still available, returns null before
            // anything is allocated.
            if(datalen < 0 || datalen > fis.available()) return null;
            ByteBuffer textBytes = ByteBuffer.allocate(datalen);
            fis.read(textBytes.array());
            WaveFormFile wf = parseImportJSONTEXT(new String(textBytes.array(), "UTF-8"), null);
            if(wf == null) return null;
            // Only the sign of size is tested, and it never changes inside the loop, so the breaks
            // below are what end it.
            int size = readInt(fis);
            // 依次读取通道号和波形数据，直到找不到对应通道
            while (size >= 0)
            {
                // One byte holds the channel number as FileOutporter wrote it; a channel the JSON
                // did not declare ends the read.
                int channel = fis.read();
                WaveForm wfData = wf.getWaveForm(channel);
                if(wfData == null)
                {
                    break;
                }
                // Each sample takes two bytes, and the shift is done in long so a large DATALEN
                // cannot overflow int; DATALEN 10000 gives a 20000-byte block.
                long bufLen = ((long) wf.datalen) << 1;
                // A block that is not wholly in the file ends the read, so that channel and later
                // ones get no data.
                if(wf.datalen < 0 || bufLen > fis.available())
                {
                    break;
                }
                byte[] buf = new byte[(int) bufLen];
                fis.read(buf);
                wfData.setByteBuffer(ByteBuffer.wrap(buf));
            }
            return wf;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads four bytes into the shared buffer and decodes them little-endian, so bytes 0x10, 0, 0,
     * 0 give 16.
     */
    private int readInt(FileInputStream fis) throws IOException {
        fis.read(intBytes.array());
        intView.position(0);
        return intView.get();
    }

    /** 解析导入文件的JSON文本 */
    public WaveFormFile parseJSONTEXT(String jsonTxt, WaveFormFile wf)
    {
        // Fills the given object in place, or a new one when null; a missing required key throws
        // JSONException and the call returns null, though a passed object may already be partly
        // overwritten.
        if(wf == null)
        {
            wf = new WaveFormFile();
        }
        JSONObject root = null;
        try
        {
        	root = new JSONObject(jsonTxt);
            /** DEVICEINFO */
            String idn =  root.optString(IDN,"OWON,XDS3102,1247048,v0.0.0");
            Idn idnObject = new Idn(idn);
            idnObject.setRealModel(root.optString(MODEL));
            // The device chosen from the IDN supplies the timebase, probe and voltbase tables and
            // the data width used below, so it must be stored on wf first.
            DeviceInformation device = DeviceFactory.getDevice(idnObject);
            Log.d("idn",idnObject.getRealModel());
            device.transversion = root.optString(TRANSVERSION);
            wf.deviceInfo = device;
            /** TIMEBASE */
            JSONObject timebase = root.getJSONObject(TIMEBASE);
            String scale = timebase.getString(SCALE);
            // The scale text is stored as its index in the device's timebase table; unknown text
            // gives -1.
            wf.tb = find(wf.deviceInfo.Timebase, scale);
            wf.horTrgPos = timebase.getInt(HOFFSET);
            /** SAMPLE */
            JSONObject sample = root.getJSONObject(SAMPLE);
            wf.fullscreen = sample.getInt(FULLSCREEN);
            wf.slowmove = sample.getInt(SLOWMOVE);
            wf.datalen = sample.getInt(DATALEN);
            // Values read and discarded still make the call fail when their key is absent.
            sample.getString(SAMPLERATE);
            
            sample.getString(TYPE);
            wf.depMemLen = sample.getString(DEPMEM);
            /** CHANNEL */
            JSONArray chnArr = root.getJSONArray(CHANNEL);
            wf.wfs.clear();
            for(int i = 0; i < chnArr.length(); i++)
            {
                JSONObject chn = chnArr.getJSONObject(i);
                String cname = chn.getString(NAME);
                // The third character of the name gives a zero-based index, so "CH2" becomes 1.
                WaveForm wfData = new WaveForm(cname.charAt(2) - '1');
                wfData.on = "ON".equalsIgnoreCase(chn.getString(DISPLAY));
                wfData.coupling = chn.getString(COUPLING);
                String probe = chn.getString(PROBE);
                wfData.probe = find(wf.deviceInfo.txtProbeRate, probe);
                String vscale = chn.getString(SCALE);
                wfData.vb = find(wf.deviceInfo.txtVoltbase, vscale);
                wfData.pos0 = chn.getInt(OFFSET);
                String freq = chn.getString(FREQUENCE);
                wfData.freq = freq;
                chn.getString(INVERSE);
                System.out.println("pos0"+ wf.deviceInfo.idn);
                wfData.dataBit = wf.deviceInfo.dataBit;
                wf.wfs.add(wfData);
            }
            /** RUNSTATUS */
            root.getString(RUNSTATUS);
            /** TRIGGER */
            JSONObject trigger = root.getJSONObject(TRIG);
            TriggerForm tf = wf.getTf();
            tf.triggerMode = trigger.getString(TRIGMODE);
            // A mode of "?" leaves the stored trigger settings untouched, and only the EDGE type
            // reads its items.
            if(!(tf.triggerMode.equals("?")))
            {
                tf.triggerType = trigger.getString(TRIGTYPE);
                if(tf.triggerType.equals("EDGE"))
                {
                    JSONObject trigItems = trigger.getJSONObject(TRIGITEMS);
                    tf.triggerChl = trigItems.getString(TRIGCHL).charAt(2) - '1';
                    tf.level = trigItems.getString(TRIGLEVEL);
                    tf.edge = trigItems.getString(TRIGEDGE);
                    tf.coupl = trigItems.getString(TRIGCOUPLING);
                    tf.holdoff = trigItems.getString(TRIGHOLDOFF);
                    trigger.getString(TRIGSWEEP);
                    // triggerState becomes true only after the same level has arrived repeatedly;
                    // see compare.
                    tf.triggerState = compare(tf.level);
                }
            }
            wf.onFinishLoad();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        return wf;
    }
    /**
     * Parses device, timebase, sample and channel settings like parseJSONTEXT, but DATATYPE is
     * required and stored on the device, and the run status and trigger sections are not read;
     * importWaveFormFile uses this variant.
     */
    public WaveFormFile parseImportJSONTEXT(String jsonTxt, WaveFormFile wf)
    {
        if(wf == null)
        {
            wf = new WaveFormFile();
        }
        JSONObject root = null;
        try
        {
        	root = new JSONObject(jsonTxt);
            Log.i("json",root.toString());
            /** DEVICEINFO */
            String idn =  root.optString(IDN,"OWON,XDS3102,0000000,v0.0.0");
            Idn idnObject = new Idn(idn);
            idnObject.setRealModel(root.optString(MODEL));
            Log.d(TAG,idnObject.getRealModel());
            DeviceInformation device = DeviceFactory.getDevice(idnObject);
            Log.d("idn",idn);
            device.transversion = root.optString(TRANSVERSION);
            device.datatype = root.getString(DATATYPE);
            wf.deviceInfo = device;
            /** TIMEBASE */
            JSONObject timebase = root.getJSONObject(TIMEBASE);
            String scale = timebase.getString(SCALE);
            wf.tb = find(wf.deviceInfo.Timebase, scale);
            wf.horTrgPos = timebase.getInt(HOFFSET);
            /** SAMPLE */
            JSONObject sample = root.getJSONObject(SAMPLE);
            wf.fullscreen = sample.getInt(FULLSCREEN);
            wf.slowmove = sample.getInt(SLOWMOVE);
            wf.datalen = sample.getInt(DATALEN);
            sample.getString(SAMPLERATE);
            sample.getString(TYPE);
            wf.depMemLen = sample.getString(DEPMEM);
            /** CHANNEL */
            JSONArray chnArr = root.getJSONArray(CHANNEL);
            wf.wfs.clear();
            for(int i = 0; i < chnArr.length(); i++)
            {
                JSONObject chn = chnArr.getJSONObject(i);

                String cname = chn.getString(NAME);
                WaveForm wfData = new WaveForm(cname.charAt(2) - '1');
                wfData.on = "ON".equalsIgnoreCase(chn.getString(DISPLAY));
                wfData.coupling = chn.getString(COUPLING);
                String probe = chn.getString(PROBE);
                wfData.probe = find(wf.deviceInfo.txtProbeRate, probe);
                String vscale = chn.getString(SCALE);
                wfData.vb = find(wf.deviceInfo.txtVoltbase, vscale);
                wfData.pos0 = chn.getInt(OFFSET);
                String freq = chn.getString(FREQUENCE);
                wfData.freq = freq;
                chn.getString(INVERSE);
                wfData.dataBit = wf.deviceInfo.dataBit;
                wf.wfs.add(wfData);
            }
            wf.onFinishLoad();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        return wf;
    }

    /**
     * For CH1 up to the channel count of the device Osc currently holds, reads values such as
     * "1.2V,ON" and appends one MeasureValue per channel to wf.mvs, which is not cleared first.
     */
    public WaveFormFile parseMeausre(String jsonTxt, WaveFormFile wf, boolean select) {
        JSONObject mea = null;
        try {
            mea = new JSONObject(jsonTxt);
            int maxChannelCount = Osc.getInstance().getCurrent().deviceInfo.maxChannelsNumber;
            for (int i = 0; i < maxChannelCount; i++) {
                // A missing CHn object throws and ends the loop; channels parsed before it stay in
                // wf.mvs, and wf is still returned.
                JSONObject channel = mea.getJSONObject("CH"+(i+1));
                Log.d(TAG, "parseMeausre: "+channel);
                JSONArray jNames = channel.names();
                MeasureValue mv = new MeasureValue(i, jNames.length());
                String[] keys = mv.keys;
                String[] measure = mv.measure;
                boolean[] measureSw = mv.measureSw;
                for (int j = 0; j< jNames.length(); j++) {
                    String key = jNames.getString(j);
                    String data = channel.getString(key);
                    // "1.2V,ON" gives measure "1.2V" with the switch on; a value with no comma, or
                    // a second part other than exactly "ON", leaves the switch off.
                    String[] spli = data.split(",");
                    keys[j] = key;
                    measure[j] = spli[0];
                    if(spli.length == 1){
                        measureSw[j] = false;
                    }else{
                        measureSw[j] = spli[1].equals("ON");
                    }
                }
                wf.mvs.add(mv);
                // The keys are replaced on every channel, so after the loop the measure model
                // holds the last channel's key array.
                if(select){
                    Osc.getInstance().getMeasureModel().keys = mv.keys;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return wf;
    }
    /**
     * Case-insensitive linear search giving the index of the first match, or -1 when nothing
     * matches or items is empty.
     */
    public static int find(String[] items, String s)
    {
        for(int i = 0; i < items.length; i++)
        {
            if(items[i].equalsIgnoreCase(s))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * A new value is stored and resets the count. Each equal call compares the count before
     * incrementing it, so after "1V" is first seen, the sixth following "1V" call returns true and
     * resets the count, and the next true needs six more repeats.
     */
    public boolean compare(String currentLevel)
    {
        if (lastLevel.equals(currentLevel))
        {
            if (sameCount++ == 5)
            {
                sameCount = 0;
                return true;
            }
        }
        else
        {
            lastLevel = new String(currentLevel);
            sameCount = 0;
        }
        return false;
    }


}
