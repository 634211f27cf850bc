/*
 * Base activity that applies the user's language setting before creation and again on each resume,
 * then injects annotated views with ViewUtils.
 */
package ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lidroid.xutils.ViewUtils;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.utils.LanguageUtil;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, so resources load in the chosen language.
        LanguageUtil.changeLanguage(this,Osc.getInstance().getUserConfig().getLanguageIndex());

        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
    }
    @Override
    protected void onResume() {
        LanguageUtil.changeLanguage(this,Osc.getInstance().getUserConfig().getLanguageIndex());
        super.onResume();
    }
}
