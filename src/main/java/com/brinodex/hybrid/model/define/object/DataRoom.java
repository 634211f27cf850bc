/*
 * Runs the online acquisition loop on a worker thread. While fetching, it drains the command queue
 * and then pulls one screen; while paused, it only drains the queue; on finish, it stops.
 * setSocket must run first, because it builds the GetDataRun reader, the job dispatcher on top of
 * it and the SCPI sender on top of that, all sharing one socket. Each fetched WaveFormFile
 * replaces the stored one and is passed to the listener.
 */
package com.brinodex.hybrid.model.define.object;

import android.util.Log;

import com.brinodex.hybrid.model.define.OnReceiveListener;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.model.define.object.device.DeviceFactory;
import com.brinodex.hybrid.model.define.object.device.Idn;
import com.brinodex.hybrid.online.oscjob.JobQueueDispatcher;
import com.brinodex.hybrid.online.oscjob.SendOscScpiCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import ui.task.RunningTag;
import ui.task.base.BaseTask;

/**
 * 抽象在线管理数据的类
 */
public class DataRoom extends BaseTask<RunningTag>
        implements Runnable {

    @Override
    public void run() {
        while (true) {
            // Any value other than 0, 1 or 2 leaves the loop spinning without doing anything.
            switch (loop_flag.get()) {
                case 0: // finished
                    if (listener != null) {
                        listener.onFreeze();
                    }
                    return;
                case 1: // fetching
                    if (listener != null) {
                        listener.onDisfreeze();
                    }
                    if (jqd != null) {
                        // Queue work and the fetch run one after the other on this same thread.
                        jqd.dealQueue();//处理任务队列
                    }
                    fetch();
                    break;
                case 2: // paused
                    if (jqd != null) {
                        jqd.dealQueue();//暂停中继续处理任务队列
                    }
                    try {
                        //TODO 是否在暂停中等待
                        if (listener != null) {
                            listener.onFreeze();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                default:
                    break;
            }
        }
    }

    GetDataRun gdr;
    private InputStream in;
    private OutputStream out;
    private SendOscScpiCommand sosc;
    private long lastTime;
    private int timeCount, sumTime;
    public static final String TAG = "DataRoom";
    protected JobQueueDispatcher jqd;
    public static float fps;
    DeviceInformation info;
    private WaveFormFile wff;
    private OnReceiveListener listener;

    /**
     * Sums the intervals between calls and, once timeCount reaches 20, divides 1000 by the integer
     * mean; a sumTime of 1000 gives 1000 / 50 = 20 fps. Both counters then reset.
     */
    public void fps() {
        long now = System.currentTimeMillis();
        long elapsed = now - lastTime;
        sumTime += elapsed;
        if (timeCount == 20) {
            fps = 1000f / (sumTime / 20);
            System.out.println("fps = " + fps);
            timeCount = 0;
            sumTime = 0;
        }
        timeCount++;
        lastTime = now;
    }

    public void setOnReceiveListener(OnReceiveListener l) {
        this.listener = l;
    }

    public GetDataRun getDataRun() {
        return gdr;
    }

    public JobQueueDispatcher getJqd() {
        return jqd;
    }

    public WaveFormFile getWaveFormFile() {
        return wff;
    }

    public SendOscScpiCommand getSosc() {
        return sosc;
    }

    /**
     * When gdr is null, the previous wff is sent again; when getData fails, wff becomes null and
     * the listener is skipped.
     */
    protected void fetch() {
        if (gdr != null) {
            wff = gdr.getData(null);
        }
        if (wff == null) {
            return;
        } else if (listener != null) {
            listener.onReceive(wff);
        }
    }

    /**
     * Builds a fresh file with its four default channels, fills them with simulated data and
     * attaches the last device info.
     */
    private void simulateGet() {
        wff = new WaveFormFile();
        wff.simulateReceive();
        wff.deviceInfo = info;
    }


    public DeviceInformation setSocket(Socket s) {
        // A null socket clears the streams and the reader but keeps the old dispatcher and sender.
        if (s == null) {
            in = null;
            out = null;
            gdr = null;
            return null;
        }
        try {
            in = s.getInputStream();
            out = s.getOutputStream();
            gdr = new GetDataRun(in, out);
            jqd = new JobQueueDispatcher(gdr);
            sosc = new SendOscScpiCommand(jqd);

            // The model reply, read as at most 20 bytes, selects the DeviceInformation through
            // DeviceFactory; the result is also kept in info.
            String model = gdr.acceptScpiResponse(":model?");
            Log.d(TAG, "setSocket: " + model);
            Idn idn = new Idn("");
            idn.setRealModel(model);
            DeviceInformation info = DeviceFactory.getDevice(idn);
            return this.info = info;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
