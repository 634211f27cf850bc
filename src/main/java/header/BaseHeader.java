/*
 * Base fragment for the swappable header bars of the oscilloscope screen. Subclasses call init
 * from onCreateView, which inflates their layout, binds xUtils-annotated fields and click
 * handlers, and turns the optional back view into a button that returns to the home header. The
 * language index stored in the shared user config is applied to the host activity on create and
 * again on every resume.
 */
package header;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.UserConfig;
import com.brinodex.hybrid.utils.LanguageUtil;

import ui.OscActivity;

public class BaseHeader extends Fragment {

    TextView backBtn;

    OscActivity mOscActivity;

    /**
     * Subclasses must call this from onCreateView. Injection has to run here because their
     * onResume code uses the injected fields. The cast assumes the host activity is an
     * OscActivity.
     */
    protected View init(int resource) {
        View rootView = LayoutInflater.from(getActivity()).inflate(resource, null);
        /*注解实例化*/
        mOscActivity = (OscActivity) getActivity();
        ViewUtils.inject(this, rootView);
        // A layout without a back view gives null here, and goHome ignores that.
        backBtn = (TextView) rootView.findViewById(R.id.back);
        goHome(backBtn);
        return rootView;
    }

    public OscActivity getOscActivity() {
        return (OscActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserConfig uc = Osc.getInstance().getUserConfig();
        LanguageUtil.changeLanguage(getActivity(), uc.getLanguageIndex());
    }

    @Override
    public void onResume() {
        // Uses mOscActivity, which init sets; onCreateView runs before onResume, so it is filled
        // by now.
        super.onResume();
        UserConfig uc = Osc.getInstance().getUserConfig();
        LanguageUtil.changeLanguage(mOscActivity, uc.getLanguageIndex());
    }

    /**
     * Each call prefixes another "<", so calling it twice on one view shows "<<". A click swaps
     * the header to the home header by its id.
     */
    public void goHome(TextView txt) {
        if (txt == null)
            return;
        txt.setText("<" + txt.getText());
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOscActivity.replaceHeader(R.id.header_home);
            }
        });
    }
}
