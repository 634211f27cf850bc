/*
 * Starts and stops online acquisition. startRun connects the DataRoom to a socket, marks it as
 * fetching, sends an acknowledgement and a function query when the socket state allows, and then
 * hands the room to a single-thread executor. finishGet sets the flag that makes the room's loop
 * return.
 */
package com.brinodex.hybrid.model.define.object;

import android.util.Log;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.OnReceiveListener;

import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OnlineDeviceModel {
    private DeviceInformation info;
    private DataRoom room = new DataRoom();
    private DeviceConsole console = new DeviceConsole();

    private ExecutorService processExecutor
            = Executors.newSingleThreadExecutor();

    public DataRoom getDataRoom() {
        Log.d("getWaveFormFile", "room: " + (room==null));
        return room;
    }

    public DeviceInformation getDeviceInformation(){
        return info;
    }

    public DeviceConsole getDeviceConsole(){
        return console;
    }

    public void setOnReceiveListener(OnReceiveListener l){
        room.setOnReceiveListener(l);
    }

    public void startRun(Socket s) {
        //下列方法可能需要在线程中执行
        info = room.setSocket(s);

        // 1: fetching
        room.setLoop_flag(1);
        // The acknowledgement needs the sender built by setSocket, which runs just before this.
        if(Osc.getInstance().getSocketState()) {
            Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc().sendAck();
            Osc.getInstance().getAGScpiControl().getFunCmd();
        }
        // On this single-thread executor, a second startRun queues another loop until the running
        // one returns.
        processExecutor.execute(room);

    }

    public void finishGet() {
        // 0: finished
        room.setLoop_flag(0);
    }
    public boolean isRuning(){
        // A paused room (flag 2) counts as not running.
        return  room.getLoop_flag()==1;
    }

}
