/*
 * Home header bar. Its four buttons switch the header area to the matching sub-header, but only in
 * online oscilloscope mode; otherwise clicks do nothing.
 */
package header;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;

public class HeaderHome extends BaseHeader {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.init(R.layout.header_home_layout);
    }

    @OnClick({R.id.main_header_home_cur, R.id.main_header_home_control
            , R.id.main_header_home_display, R.id.main_header_home_setting})
    public void go(View v) {
        if (Osc.getInstance().isOnlineOscMode()) {
            // The clicked view's id is itself the key passed to replaceHeader, the same way goHome
            // passes header_home.
            getOscActivity().replaceHeader(v.getId());
        }
    }
}
