/*
 * Android Application subclass that acts as the process-wide hub. getInstance returns the object
 * the framework created, and other classes reach the shared config, UI models, measure model,
 * socket and AGScpiControl through it. onCreate points FileUtil at the app's files directory and
 * loads the three saved config objects. toOscMode records whether the current waveform comes from
 * a live connection (resetOnlineModel) or a file (resetOfflineModel), and getCurrent uses it to
 * pick the source. Dialogs pushed onto a stack can be dismissed together down to the bottom one.
 */
package com.brinodex.hybrid.controller;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;

import com.brinodex.hybrid.bean.AGScpiControl;
import com.brinodex.hybrid.controller.config.CursorStatus;
import com.brinodex.hybrid.controller.config.DisplayStatus;
import com.brinodex.hybrid.controller.config.UserConfig;
import com.brinodex.hybrid.measure.MeasureModel;
import com.brinodex.hybrid.model.define.ChannelsUIModel;
import com.brinodex.hybrid.model.define.DisplayModel;
import com.brinodex.hybrid.model.define.MarkCursorModel;
import com.brinodex.hybrid.model.define.TriggerUIModel;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.model.define.object.OfflineDeviceModel;
import com.brinodex.hybrid.model.define.object.OnlineDeviceModel;
import com.brinodex.hybrid.utils.DensityUtil;
import com.brinodex.hybrid.utils.FileUtil;

import java.io.IOException;
import java.net.Socket;
import java.util.Stack;

import ui.task.RunningTag;

public class Osc extends Application {
    /**
     * Set by both the constructor and onCreate; it stays null until the framework constructs the
     * application.
     */
    private static Osc instance = null;
    public Socket oscSocket;
    public UserConfig userConfig;
    private OnlineDeviceModel odm;//在线
    private OfflineDeviceModel ofdm;
    public DisplayStatus displayStatus;
    public CursorStatus cursorStatus;
    public DisplayModel displayModel = new DisplayModel();
    public MarkCursorModel markCursorModel = new MarkCursorModel();
    public ChannelsUIModel channelsUIModel = new ChannelsUIModel();
    public TriggerUIModel triggerUIModel = new TriggerUIModel();
    /**
     * Starts as ToOSCMode_Unknow and changes only through resetOnlineModel or resetOfflineModel.
     */
    public int toOscMode = ToOSCMode_Unknow;
    public static final int ToOSCMode_Unknow = -1;
    public static final int ToOSCMode_File = 0;
    public static final int ToOSCMode_Connect = 1;
    public static final String ISQUITAPPTAG = "QUIT";
    public RunningTag status = RunningTag.SHUTDOWN;
    private View.OnTouchListener touchLis;

    private Stack<Dialog> dialogStack = new Stack<Dialog>();
    private Stack<Activity> activityStack = new Stack<Activity>();
    private AGScpiControl ags = new AGScpiControl();
    boolean flag = false;
    public AGScpiControl getAGScpiControl(){
        return ags;
    }
    private MeasureModel measure ;
    public Osc() {
        instance = this;
        measure = new MeasureModel();

    }

    /**
     * Throws IllegalStateException rather than return null when called before the Application
     * object exists.
     */
    public static Osc getInstance() {
        if (instance == null) {
            throw new IllegalStateException();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;

        // The directory is assigned before the getObj calls below, which load each config object
        // by its class.
        FileUtil.ANDROIDFILEDIR = getFilesDir().getAbsolutePath();
        DensityUtil.setNativeDPI(getApplicationContext());
        userConfig = FileUtil.getObj(UserConfig.class);
        displayStatus = FileUtil.getObj(DisplayStatus.class);
        cursorStatus = FileUtil.getObj(CursorStatus.class);

        super.onCreate();
    }

    public void setUserConfig(UserConfig userConfig) {
        this.userConfig = userConfig;
        FileUtil.saveObj(userConfig);
    }

    public UserConfig getUserConfig() {
        return userConfig;
    }

    public void pushStackDialog(Dialog dialog) {
        this.dialogStack.push(dialog);
    }

    /**
     * Stack.pop throws EmptyStackException when no dialog has been pushed.
     */
    public void popStackDialog() {
        dialogStack.pop();
    }

    /**
     * 关闭栈底以外的所有dialog
     */
    public void clearAllDialog() {
        // Walks from the top down to index 1, so the bottom dialog stays open. Dismissed dialogs
        // remain in the stack, and with zero or one entry nothing happens.
        for (int i = dialogStack.size() - 1; i >= 1; i--) {
            dialogStack.get(i).dismiss();
        }
    }

    public Socket getSocket() {
        // With no stored socket this returns a new, unconnected Socket that isn't kept, so each
        // later call gets another one.
        if (oscSocket != null) {
            return oscSocket;
        } else {
            return new Socket();
        }
    }

    public void setSocket(Socket socket) {
        this.oscSocket = socket;

    }

    public void removeSocket() {
        try {
            // Closes the socket but keeps the reference, so getSocketState reports false
            // afterwards through isClosed.
            if (oscSocket != null) {
                oscSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.gc();

    }

    public boolean getSocketState() {
        if (oscSocket != null) {
            // True only for a socket that has connected and has not been closed.
            return !oscSocket.isClosed() && oscSocket.isConnected();
        } else {
            return false;
        }
    }

    public boolean isOnlineOscMode() {
        return toOscMode == ToOSCMode_Connect;
    }

    public void resetOnlineModel(Socket socket) {
        // Each call replaces the previous online model. The mode is switched before startRun
        // starts the new model on the given socket.
        odm = new OnlineDeviceModel();
        toOscMode = ToOSCMode_Connect;
        odm.startRun(socket);
    }

    public void resetOfflineModel(WaveFormFile waveFormFile) {
        ofdm = new OfflineDeviceModel(waveFormFile);
        toOscMode = ToOSCMode_File;
    }

    public OnlineDeviceModel getOnlineDeviceModel() {
        return odm;
    }

    public OfflineDeviceModel getOfflineDeviceModel() {
        return ofdm;
    }

    /**
     * @return 模拟接收得到的波形文件
     */
    private WaveFormFile getData() {
        WaveFormFile waveFormFile = new WaveFormFile();
        waveFormFile.simulateReceive();
        return waveFormFile;
    }

    public void setCurrentTouchLis(View.OnTouchListener lis) {
        this.touchLis = lis;
    }

    public View.OnTouchListener getCurrentTouchLis() {
        return touchLis;
    }

    public WaveFormFile getCurrent() {
        // Any mode other than Connect, including the initial Unknow, reads the offline model,
        // which is null until resetOfflineModel has run.
        if (isOnlineOscMode()) {
            return odm.getDataRoom().getWaveFormFile();
        }
        return ofdm.getWaveFormFile();
    }
    public ChannelsUIModel getChannelsUIModel(){return channelsUIModel;}
    public DisplayModel getDisplayMode(){return displayModel;}
    public MarkCursorModel getMarkCursorModel(){return markCursorModel;}
    public MeasureModel getMeasureModel(){return measure;}
    public TriggerUIModel getTriggerUIModel(){return triggerUIModel;}
}
