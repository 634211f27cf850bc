package ui;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Starts the app under Robolectric from a plain main: Robolectric creates the real Osc application
 * and StartActivity, the storage permission is granted as a user tapping Allow would, and a PNG of
 * the start screen is saved under target/. Usage: see README.md.
 */
public class Launch {

  public static void main(String[] args) {
    Result result = new JUnitCore().run(Run.class);
    for (Failure f : result.getFailures()) {
      System.err.println(f.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  /** Draws the activity's window into a PNG file and returns it. */
  static File screenshot(Activity activity, String name) throws Exception {
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File png = new File("target", name + ".png").getAbsoluteFile();
    png.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return png;
  }

  @RunWith(RobolectricTestRunner.class)
  public static class Run {
    @Test
    public void start() throws Exception {
      Shadows.shadowOf(RuntimeEnvironment.getApplication())
          .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
      System.out.println("started " + activity + " in " + activity.getApplication());
      System.out.println("start screen saved to " + screenshot(activity, "start-screen"));
    }
  }
}
