/*
 * Header bar of oscilloscope control buttons. Help opens the console activity. Autoset and single
 * send SCPI strings through the command sender that the online device model holds. When the
 * fragment is destroyed, it clears the two trigger flags in the trigger UI model, returns the
 * chart's centre touch handling to the chart's wave touch listener and repaints the labels.
 */
package header;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.online.oscjob.SendOscScpiCommand;

import ui.ag.AGConsoleActivity;

public class HeaderControl extends BaseHeader {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.init(R.layout.header_control_layout);
    }

    @OnClick(R.id.main_header_control_help)
    public void go(View v){
        this.startActivity(new Intent(v.getContext(), AGConsoleActivity.class));
    }

    @OnClick(R.id.main_header_control_autoset)
    public void autoset(View v){
        Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc().sendCMD(":AUToset on");
    }

    @OnClick(R.id.main_header_control_single)
    public void single(View v){
        // The two commands are sent in order: the scope is first set to RUN, then put into
        // single-sweep trigger mode.
        SendOscScpiCommand sosc = Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc();
        sosc.sendCMD(":RUNning RUN");
        sosc.sendCMD(":TRIGger:SINGle:SWEEp SINGle");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // This runs before super.onDestroy, while the fragment is still attached, so
        // getOscActivity still returns the host for the listener restore.
        Osc.getInstance().getTriggerUIModel().isTriggerOnOff = false;
        Osc.getInstance().getTriggerUIModel().isTrigger = false;
        resumeOscWaveToucher();
        super.onDestroy();
    }

    private void resumeOscWaveToucher() {
        getOscActivity().setCenterTouchLis(getOscActivity().getChartFragment().getWaveTouchListener());
        getOscActivity().repaintLabels();
    }

}
