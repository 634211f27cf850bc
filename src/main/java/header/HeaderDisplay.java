/*
 * Header bar for display settings. A mode check box writes the link flag in the shared
 * DisplayStatus. A popup seek bar sets the grid colour brightness and stores the raw progress. A
 * menu anchor opens the measurement dialog once the measure model's firstMeasure flag reads false.
 * onCreateView builds the popup, and onResume loads the stored state into the widgets before
 * attaching listeners.
 */
package header;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.DisplayStatus;
import com.brinodex.hybrid.measure.MeasureModel;

import ui.dialog.base.PopDialog;
import ui.listener.dialog.MeasurePopDialog;

public class HeaderDisplay extends BaseHeader {
    public static final String TAG = "HeaderDisplay";

    @ViewInject(R.id.display_web)
    View waveLight;

    @ViewInject(R.id.display_mode)
    CheckBox mode;

    DisplayStatus displayStatus;

    SeekBar sb;

    @ViewInject(R.id.drop_dialog)
    View mDropAnchorMenu;

    /**
     * Together these give the seek bar a range of 0..235 (255 - 0x14). The grid colour element
     * receives progress + 20, so it spans 20..255 and never drops below the offset.
     */
    public static final int ColorElementMax = 255;
    public static final int ColorElementOffset = 0x14;

    PopDialog settingWebLight;

    private MeasurePopDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The popup must exist before onResume, because initStatus looks up the seek bar inside
        // its content.
        settingWebLight = new PopDialog(getActivity());
        settingWebLight.initDialog(R.layout.dialog_dispaly_web_light);

        return super.init(R.layout.header_display_layout);
    }

    public void initStatus() {
        displayStatus = Osc.getInstance().displayStatus;
        sb = (SeekBar) settingWebLight.getDialogContent().findViewById(R.id.display_web_light_Bat);
        sb.setMax(ColorElementMax - ColorElementOffset);
        // The stored light value is the raw progress without the offset, so it can be loaded
        // straight back into the bar.
        sb.setProgress(displayStatus.getLightValue());
        mode.setChecked(displayStatus.isIslink());
    }

    @Override
    public void onResume() {
        // On the first resume the restored values are set before any listener exists, so loading
        // them writes nothing back to DisplayStatus or to the grid colour.
        initStatus();
        initWidget();
        super.onResume();
    }

    @OnClick(R.id.display_web)
    public void settingWebLight(View v) {
        settingWebLight.show();
    }

    private void initWidget() {

        mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                displayStatus.setIslink(isChecked);
            }
        });

        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 100 sets the grid element to 120 but stores 100, matching
                // what initStatus reads back.
                Osc.getInstance().getDisplayMode().background.updateGridColorElement(progress + ColorElementOffset);
                displayStatus.setLightValue(progress);
            }
        });

        mDropAnchorMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final MeasureModel measureModel = Osc.getInstance().getMeasureModel();
                // Setting the flag true on each click means the dialog appears only after the flag
                // has been cleared again. Each click posts its own runnable with its own counter.
                measureModel.firstMeasure = true;
                // Checked again every 100 ms on the UI thread without holding it, until firstMeasure
                // turns false. Otherwise it gives up after 11 waits of 100 ms (about 1.1 s) without
                // showing the dialog.
                v.post(new Runnable() {
                    int checkTimes = 0;

                    @Override
                    public void run() {
                        if (measureModel.firstMeasure) {
                            if (checkTimes++ <= 10) {
                                v.postDelayed(this, 100);
                            }
                            return;
                        }
                        // The field holds only the most recent dialog, and the host activity is
                        // its context.
                        dialog = new MeasurePopDialog(mOscActivity);
                        dialog.show();
                    }
                });
            }
        });
    }

}
