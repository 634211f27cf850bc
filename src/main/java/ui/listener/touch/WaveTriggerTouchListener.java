/*
 * Drags the trigger level with one finger while the trigger is switched on. ACTION_DOWN stores the
 * current level and finger y. Each ACTION_MOVE turns the total vertical drag into a new level and
 * sends it. Releasing more than `time` ms after the press sends level 0. The models are re-read
 * from Osc on every event, and the event is never consumed.
 */
package ui.listener.touch;

import android.view.MotionEvent;
import android.view.View;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.MarkCursorModel;
import com.brinodex.hybrid.model.define.TriggerForm;
import com.brinodex.hybrid.model.define.TriggerUIModel;
import com.brinodex.hybrid.model.define.WaveForm;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.model.define.object.device.ParseUtil;
import com.brinodex.hybrid.model.define.type.UnitConversionUtil;
import com.brinodex.hybrid.online.oscjob.SendOscScpiCommand;

import ui.OscActivity;

public class WaveTriggerTouchListener implements View.OnTouchListener {
    private long lastTime;// 用户双击判定
    private long nowTime;
    private SendOscScpiCommand sosc;
    private TriggerUIModel triggerUIModel;

    private WaveFormFile wff;
    private TriggerForm tf;
    private WaveForm wf;
    /**
     * Long-press threshold in milliseconds.
     */
    private int time = 1000;
    private OscActivity oscActivity;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        triggerUIModel = Osc.getInstance().getTriggerUIModel();
        sosc = Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc();
        wff = Osc.getInstance().getCurrent();
        tf = wff.getTf();
        // wf is only null when tf is null, and the tf check below stops it being used then.
        wf = tf == null ? null : wff.getWaveForm(tf.triggerChl);
        if (triggerUIModel.isTriggerOnOff && tf != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://down
                    triggerUIModel.isTrigger = true;
                    lastY = event.getY(0);
                    tempLevel = tf.level;
                    deviation =0;
                    doubleClick();
                    break;
                case MotionEvent.ACTION_UP://up
                    longClick();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Total rise since DOWN; the level is recomputed from tempLevel each time
                    // rather than stepped from the last value sent.
                    deviation += lastY - event.getY();
                    senTriggerLevelCmd(deviation, tempLevel);
                    lastY =event.getY(0);
                    break;
            }
        }
        return false;
    }

    private String tempLevel = "";
    private float lastY;
    private float deviation;
    public WaveTriggerTouchListener(OscActivity oscActivity){
        this.oscActivity = oscActivity;
    }
    /**
     * 触发设置移动过程中发送触发电平命令
     **/
    private void senTriggerLevelCmd(float deviationValue, String level) {
        // 获取探头值
        float bProbe = wf.getProbe(wf.probe);
        // Same conversion as the waveform drag: for example, 40 px of rise on a hight of 400 adds
        // 1 to the level divided by getVB and probe.
        double d = (ParseUtil.translate_V(level).doubleValue() / MarkCursorModel.getVB(tf.triggerChl)) / bProbe;
        d += deviationValue / triggerUIModel.hight * 10;
        d *= MarkCursorModel.getVB(tf.triggerChl);
        d *= bProbe;
        String s = UnitConversionUtil.getSimplifiedVoltLabel_mV(d);
        if (tf.triggerMode.equals("SINGle") && tf.triggerType.equals("EDGE")) {
            sosc.sendTriggerLevel(tf.triggerChl + 1, s);
        }
    }

    /**
     * 长按
     **/
    private void longClick() {
        lastTime = System.currentTimeMillis();
        // nowTime is the press time set in doubleClick, so this measures how long the finger was
        // held.
        if (lastTime - nowTime > time) {
            Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc().sendTriggerLevel(tf.triggerChl + 1, Integer.toString(0));
        }
    }

    /**
     * 双击
     **/
    private void doubleClick() {
        nowTime = System.currentTimeMillis();
        // Only records the press time once a full `time` has passed since the last mark; no
        // double-tap action is taken.
        if (nowTime - lastTime >= time) {
            lastTime = nowTime;
        }
    }
}
