/*
 * Header bar for time and voltage measurement cursors. Two check boxes are loaded from the shared
 * cursor status, and on change they write back to it and to the mark-cursor model. While either
 * box is checked, the chart's centre touch goes to a WaveCursorTouchListener. When both are off,
 * touch goes back to the wave touch listener. Destroying the fragment also restores that listener
 * and sets every cursor paint to disabled.
 */
package header;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.CursorStatus;
import com.brinodex.hybrid.model.define.MarkCursorModel;

import ui.dialog.base.DropView;
import ui.listener.touch.WaveCursorTouchListener;

public class HeaderCurosr extends BaseHeader {

    @ViewInject(R.id.main_header_cursor_time)
    private CheckBox timeCB;
    @ViewInject(R.id.main_header_cursor_voltage)
    private CheckBox volCB;
    CursorStatus cursorStatus;
    MarkCursorModel mc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared objects are fetched before init so that the listeners attached in onResume
        // can use them.
        mc = Osc.getInstance().markCursorModel;
        cursorStatus = Osc.getInstance().cursorStatus;
        return super.init(R.layout.header_cursor_layout);
    }

    public void initStatus() {
        timeCB.setChecked(cursorStatus.isTime());
        volCB.setChecked(cursorStatus.isVoltage());
    }

    @Override
    public void onResume() {
        // Listeners are attached before the boxes are set from the stored status. setChecked fires
        // a listener only when the state changes, so a stored value is applied again. For example,
        // stored time=true on a fresh unchecked box calls onCheckedChanged(true), which installs
        // the cursor touch listener.
        initWidget();
        initStatus();
        super.onResume();
    }

    private DropView dropCH;

    @Override
    public void onDestroy() {
        resumeOscWaveToucher();
        super.onDestroy();
    }

    /**
     * Undoes cursor mode: the wave touch listener is restored, all cursor paints are disabled, and
     * the labels are redrawn.
     */
    private void resumeOscWaveToucher() {
        getOscActivity().setCenterTouchLis(getOscActivity().getChartFragment().getWaveTouchListener());
        mc.changeAllPaint(MarkCursorModel.CursorPaintEnum.disable);
        getOscActivity().repaintLabels();
    }

    private void initWidget() {
        timeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cursorStatus.setTime(isChecked);
                mc.IsTimeOn = isChecked;
                getOscActivity().repaintLabels();

                // Turning a box on always makes the cursors visible and installs a new cursor
                // touch listener. Turning it off hides the cursors and restores the wave listener
                // only when the voltage box is also off. So unchecking time while voltage stays
                // checked keeps cursor touch active.
                if (isChecked) {
                    mc.ISVISIBLE = true;
                    getOscActivity().setCenterTouchLis(new WaveCursorTouchListener(getOscActivity()));
                } else {
                    if (!volCB.isChecked()) {
                        mc.ISVISIBLE = false;
                        resumeOscWaveToucher();
                    }
                }
            }
        });

        volCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cursorStatus.setVoltage(isChecked);
                mc.IsVoltageOn = isChecked;
                getOscActivity().repaintLabels();
                if (isChecked) {
                    mc.ISVISIBLE = true;
                    getOscActivity().setCenterTouchLis(new WaveCursorTouchListener(getOscActivity()));
                } else {
                    // Mirrors the time box: the cursors are hidden only when both boxes are off.
                    if (!timeCB.isChecked()) {
                        mc.ISVISIBLE = false;
                        resumeOscWaveToucher();
                    }
                }
            }
        });

    }

}
