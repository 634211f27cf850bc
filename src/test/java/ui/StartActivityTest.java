/*
 * Checks that, with English chosen first, the app opens on the start screen under the Osc
 * application, with the "Connect" label, the open-file and settings buttons shown, and a
 * Launch.screenshot result of non-zero length.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

  @Test
  public void appStartsOnTheStartScreen() throws Exception {
    // Set before the screen is built, because the label is checked as English text.
    ScopeSession.english();
    StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
    assertTrue(activity.getApplication() instanceof Osc);
    assertEquals("Connect", ((TextView) activity.findViewById(R.id.startConnect)).getText().toString());
    assertTrue(activity.findViewById(R.id.startOpenFile).isShown());
    assertTrue(activity.findViewById(R.id.settingbtn).isShown());
    assertTrue(Launch.screenshot(activity, "start-test").length() > 0);
  }
}
