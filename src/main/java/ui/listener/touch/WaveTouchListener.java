/*
 * Turns gestures on the waveform view into calls on a WaveTouchHandler. A one-finger drag becomes
 * onMove with a horizontal or vertical offset, a two-finger pinch becomes onZoom steps, and the
 * final release calls onTouchUp. Each event re-reads the current WaveFormFile, its TriggerForm and
 * the trigger-channel WaveForm from the Osc singleton, and is ignored if there is no file. In
 * online mode, a vertical drag on the right half sends trigger-level commands, a quick re-tap
 * resets the vertical offset, and a press held over two seconds resets the horizontal offset. The
 * touch mode and the locked drag direction persist across events until initTouch or the next DOWN.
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
import com.brinodex.hybrid.utils.DebugUtil;
import com.brinodex.hybrid.utils.DensityUtil;

public class WaveTouchListener implements View.OnTouchListener {

    public interface WaveTouchHandler {
        public int TypeHortizental = 0;
        public int TypeVertical = 1;
        /**
         * Slope threshold for getOrientation: a ratio |dy/dx| above √2/2 (about 0.707) counts as
         * vertical.
         */
        public static double Tan = Math.sqrt(2) / 2;
        /**
         * Dead zone: a drag must accumulate more than 2 dp on one axis before any move is
         * reported.
         */
        public static float BeginX = DensityUtil.dip2px(2);
        public static float BeginY = DensityUtil.dip2px(2);

        /**
         * type is a VariableBean kind (X_Offset or Y_Offset here) and moveCount is the pixel delta
         * since the previous event.
         */
        public boolean onMove(int type, float moveCount);

        /**
         * type is TypeHortizental or VariableBean.Y_Scale; zoomCount is -1 when the fingers spread
         * apart and +1 when they close.
         */
        public boolean onZoom(int type, int zoomCount);

        public void onTouchUp();
    }

    private int mode = WaveTouchHandler.TypeHortizental;
    private final int singleTouch = 1;// 单指操作
    private final int doubleTouch = 16; // 双指操作
    private final int finishTouch = 0;// 完全松手操作

    private float lastX0; // 第一根手指x
    private float lastX1; // 第二根手指x
    private float lastY0; // 第一根手指y
    private float lastY1; // 第二根手指y
    WaveTouchHandler wth;

    public WaveTouchListener(WaveTouchHandler wth) {
        super();
        this.wth = wth;
    }

    /**
     * 30 dp in pixels; pinch distance must accumulate this far before one zoom step fires.
     */
    private final float triggleScale = DensityUtil.dip2px(30);// 触发缩放的缩放像素操作值

    private float currentTriggleValueX; // 累计缩放
    private float currentTriggleValueY; // 累计缩放

    private int currentOrientation = -1; // Type
    private float orientationX = 0, orientationY = 0;

    private TriggerUIModel triggerUIModel;
    private WaveFormFile wff;
    private TriggerForm tf;
    private WaveForm wf;
    private long lastTime; // 用户双击判定
    private long nowTime;
    /**
     * Zero-based channel; doubleClick sends waveChannel + 1.
     */
    public static int waveChannel;
    private String tempLevel = "";

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int mWidth = v.getWidth();
        triggerUIModel = Osc.getInstance().getTriggerUIModel();
        wff = Osc.getInstance().getCurrent();
        // Without a current file the event is left unconsumed and no state changes.
        if (wff != null) {
            tf = wff.getTf();
            wf = wff.getWaveForm(tf.triggerChl);
        }else{
            return false;
        }
        float x, y;
        // ACTION_MASK strips the pointer index, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX(0);
                y = event.getY(0);
                lastX0 = x;
                lastY0 = y;
                mode = singleTouch;
                DebugUtil.LogI(this,"ACTION_DOWN");
                // Stores the trigger level and finger y at the press as the fixed base for a
                // trigger-level drag, and checks for a double tap.
                if (Osc.getInstance().isOnlineOscMode()) {
                    doubleClick();
                    lastY = event.getY(0);
                    tempLevel = tf.level;
                    deviation =0;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Pointer index 1 is the second finger; its position is the pinch baseline.
                x = event.getX(1);
                y = event.getY(1);
                lastX1 = x;
                lastY1 = y;
                mode = doubleTouch;
                break;
            case MotionEvent.ACTION_MOVE:
                switch (mode) {
                    case singleTouch:
                        x = event.getX();
                        y = event.getY();
                        // These deltas are incremental because lastX0 and lastY0 are refreshed at
                        // the end of every MOVE.
                        float distanceX = x - lastX0;
                        float distanceY = y - lastY0;
                        // Nothing moves until the accumulated offset passes BeginX or BeginY in
                        // either direction. After that the direction stays fixed until initTouch
                        // runs on ACTION_UP.
                        if ((Math.abs(orientationX) > WaveTouchHandler.BeginX)
                                || (Math.abs(orientationY) > WaveTouchHandler.BeginY)) {
                            // 第二次触控按照第一次类型操作
                            if (currentOrientation == -1) {
                                // The direction comes from the offsets gathered in the dead zone.
                                // For example, orientationX = 10 and orientationY = 8 give a slope
                                // of 0.8, above 0.707, so the drag is vertical.
                                currentOrientation = getOrientation(orientationY,
                                        orientationX);
                            }
                            if (currentOrientation == WaveTouchHandler.TypeHortizental) {
                                wth.onMove(VariableBean.X_Offset,
                                        distanceX);
                            } else {
                                // Vertical drags on the left half move the waveform. The right
                                // half changes the trigger level only online with a SINGle trigger
                                // mode and EDGE type.
                                if (event.getX() < (mWidth / 2)) {
                                    //波形移动
                                    wth.onMove(VariableBean.Y_Offset,
                                            distanceY);
                                    triggerUIModel.isTrigger = false;
                                }else {
                                    //触发电平移动
                                    if (Osc.getInstance().isOnlineOscMode() && tf.triggerMode.contains("SINGle") && tf.triggerType.contains("EDGE")) {
                                        triggerUIModel.isTrigger = true;
                                        // deviation grows as the finger moves up (screen y falls)
                                        // and totals the whole drag since DOWN. Each command is
                                        // therefore computed from tempLevel, not added to the last
                                        // sent level.
                                        deviation += lastY - event.getY();
                                        senTriggerLevelCmd(deviation, tempLevel);
                                        lastY =event.getY(0);
                                    }

                                }
                            }
                            lastX0 = event.getX(0);
                            lastY0 = event.getY(0);
                        } else {
                            // 移动未超过阈值时只累计偏移
                            orientationX += distanceX;
                            orientationY += distanceY;
                        }
                        break;
                    case doubleTouch:
                        // Change in the horizontal gap between the two fingers since the last
                        // event; positive means spreading.
                        distanceX = (float) Math.abs(event.getX(1)
                                - event.getX(0))
                                - (float) Math.abs(lastX1 - lastX0);
                        distanceY = (float) Math.abs(event.getY(1)
                                - event.getY(0))
                                - (float) Math.abs(lastY1 - lastY0);
                        // 距离变大是递增，距离变小是递减。
                        // 控制缩放量移动累计

                        currentTriggleValueX += (distanceX > 1
                                || distanceX < -1 ? distanceX : 0);
                        currentTriggleValueY += (distanceY > 1
                                || distanceY < -1 ? distanceY : 0);

                        // At most one zoom step per event, with X checked before Y; both totals
                        // clear after a step. For example, if triggleScale is 60 px and the X
                        // total reaches 62, onZoom(TypeHortizental, -1) fires.
                        if (currentTriggleValueX >= triggleScale) {
                            currentTriggleValueX = 0;
                            currentTriggleValueY = 0;
                            wth.onZoom(WaveTouchHandler.TypeHortizental, -1);
                        } else if (currentTriggleValueX <= -triggleScale) {
                            currentTriggleValueX = 0;
                            currentTriggleValueY = 0;
                            wth.onZoom(WaveTouchHandler.TypeHortizental, 1);
                        } else if (currentTriggleValueY >= triggleScale) {
                            currentTriggleValueX = 0;
                            currentTriggleValueY = 0;
                            wth.onZoom(VariableBean.Y_Scale, -1);
                        } else if (currentTriggleValueY <= -triggleScale) {
                            currentTriggleValueX = 0;
                            currentTriggleValueY = 0;
                            wth.onZoom(VariableBean.Y_Scale, 1);
                        }
                        lastX1 = event.getX(1);
                        lastY1 = event.getY(1);
                        break;
                }
                // update last pos
                lastX0 = event.getX(0);
                lastY0 = event.getY(0);
                break;
            case MotionEvent.ACTION_UP:
                if (Osc.getInstance().isOnlineOscMode()) {
                    longClick();
                }
                // Clears the locked direction before the handler's onTouchUp. Pinch totals and
                // mode are left as they are.
                initTouch();
                wth.onTouchUp();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Once a finger lifts from a pinch, moves are ignored until the next DOWN sets
                // singleTouch again.
                mode = finishTouch;
                break;
        }
        // Events are never consumed, even when handled.
        return false;
    }

    /**
     * Variant keyed on pointer count. One finger reports every horizontal delta with no dead zone.
     * Two fingers compare the current x gap with hdistance from POINTER_DOWN and zoom one step
     * each time the difference passes triggleScale, then move the baseline. Always consumes the
     * event.
     */
    private boolean onTouch2(View v, MotionEvent event) {
        int action = event.getAction();
        int act = action & MotionEvent.ACTION_MASK;
        switch (event.getPointerCount()) {
            case 1:
                // wave左右移动使用
                if (act == MotionEvent.ACTION_DOWN) {
                    lastX0 = event.getX();
                } else if (act == MotionEvent.ACTION_MOVE) {
                    float x = event.getX(0);
                    float distanceX = x - lastX0;
                    wth.onMove(VariableBean.X_Offset, distanceX);
                    lastX0 = x;
                }
                break;
            case 2:// 当双同时按压触发
                if (act == MotionEvent.ACTION_POINTER_DOWN) {// 双指头按下动作
                    hdistance = getXDistance(event);
                } else if (act == MotionEvent.ACTION_MOVE) {// 双指移动
                    float spread = getXDistance(event);
                    float distance = spread - hdistance;
                    if (distance > triggleScale) {
                        wth.onZoom(WaveTouchHandler.TypeHortizental, -1);
                        hdistance = spread;
                    } else if (distance < -triggleScale) {
                        wth.onZoom(WaveTouchHandler.TypeHortizental, 1);
                        hdistance = spread;
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Pinch baseline gap for onTouch2.
     */
    float hdistance;

    /**
     * 获取两只触控直接距离
     */
    private float getXDistance(MotionEvent event) {
        return (float) Math.abs(event.getX(0) - event.getX(1));
    }

    /**
     * 判断手指滑动的是水平还是垂直
     */
    private int getOrientation(float dy, float dx) {
        // 获取滑动斜率，横向还是纵向类型
        float slope = dy / dx;
        // Also stores the result in currentOrientation. With dx = 0 the float division gives
        // ±Infinity, which counts as vertical.
        if (((slope > WaveTouchHandler.Tan) || (slope < -WaveTouchHandler.Tan))) {
            currentOrientation = WaveTouchHandler.TypeVertical;
        } else {
            currentOrientation = WaveTouchHandler.TypeHortizental;
        }
        return currentOrientation;
    }

    /**
     * 恢复初始化状态
     */
    private void initTouch() {
        // Only the direction state is cleared; mode and pinch totals are not.
        orientationX = 0;
        orientationY = 0;
        currentOrientation = -1;
    }

    /**
     * 双击
     */
    private void doubleClick() {
        nowTime = System.currentTimeMillis();
        // lastTime is also set by longClick on each release, so the 200 ms window runs from the
        // previous release to this press. A hit sends vertical offset 0 for the one-based channel
        // waveChannel + 1.
        if (nowTime - lastTime < 200) {
            Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc().sendOffset_y(waveChannel + 1, 0);
        } else {
            lastTime = nowTime;
        }
    }

    /**
     * 长按波形并持续两秒，波形复位
     **/
    private void longClick() {
        System.out.println("longClick");
        lastTime = System.currentTimeMillis();
        // nowTime holds the time of the last press, so a press held over 2000 ms sends horizontal
        // offset 0.
        if (lastTime - nowTime > 2000) {
            Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc().sendOffset_x(0);
        }
    }

    private float lastY;
    private float deviation;

    /**
     * 触发移动过程中发送触发电平命令
     **/
    private void senTriggerLevelCmd(float deviationValue, String level) {
        // Converts level to volts, divides by getVB for the trigger channel and by the probe
        // factor, adds deviation / hight × 10, then scales back. For example, 1 V with getVB 0.5
        // and probe 1 gives 2. A 40 px rise on a 400 px height adds 1, giving 3, which scales back
        // to 1.5 V.
        float bProbe = wf.getProbe(wf.probe);
        SendOscScpiCommand sosc = Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc();
        double d = (ParseUtil.translate_V(level).doubleValue() / MarkCursorModel.getVB(tf.triggerChl)) / bProbe;
        d += deviationValue / triggerUIModel.hight * 10;
        d *= MarkCursorModel.getVB(tf.triggerChl);
        d *= bProbe;
        String s = UnitConversionUtil.getSimplifiedVoltLabel_mV(d);
        // Sent only when mode and type equal these strings exactly; the channel is one-based.
        if (tf.triggerMode.equals("SINGle") && tf.triggerType.equals("EDGE")) {
            sosc.sendTriggerLevel(tf.triggerChl + 1, s);
        }
    }

}
