/*
 * Shows a warning layout in which both the confirm and the cancel button just close the screen,
 * without setting a result.
 */
package ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brinodex.hybird.R;

@ContentView(R.layout.dialog_warning_activity_layout)
public class WarningActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inject applies the @ContentView layout and binds the @OnClick handlers below.
        ViewUtils.inject(this);
    }

    @OnClick(R.id.conform)
    public void confirmLis(View v) {
        finish();
    }

    @OnClick(R.id.cancel)
    public void cancel(View v) {
        finish();
    }

}
