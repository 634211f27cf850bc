package ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.EditText;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.object.OnlineDeviceModel;
import com.brinodex.hybrid.utils.LanguageUtil;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import standin.ScopeStandIn;

/** Test helper: drives the app from the start screen as a user would, against the scope stand-in. */
public class ScopeSession {

  /** Chooses English as Settings does: saved in UserConfig, applied by each screen through LanguageUtil. */
  public static void english() {
    Osc.getInstance().getUserConfig().setLanguageIndex(LanguageUtil.English);
  }

  /** Starts the start screen in English on Wi-Fi with the storage permission granted, as a user allowing it. */
  public static StartActivity startScreen() {
    english();
    Context app = RuntimeEnvironment.getApplication();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    return Robolectric.buildActivity(StartActivity.class).setup().get();
  }

  /** Connect, type the address, OK: returns the dialog after the click. */
  public static Dialog typeAddress(StartActivity start, String ip, String port) {
    start.findViewById(R.id.startConnect).performClick();
    idle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.ip_edit)).setText(ip);
    ((EditText) dialog.findViewById(R.id.port_edit)).setText(port);
    dialog.findViewById(R.id.confirm).performClick();
    return dialog;
  }

  /** Connects to the stand-in from the start screen and starts the scope screen the app asks for. */
  public static ActivityController<OscActivity> connect(StartActivity start, ScopeStandIn scope) {
    typeAddress(start, "127.0.0.1", String.valueOf(scope.port()));
    Intent[] next = new Intent[1];
    waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
    return Robolectric.buildActivity(OscActivity.class, next[0]).setup();
  }

  /** Reports the wave surface's size, as Android does once it exists (Robolectric never makes it). */
  public static void showSurface(OscActivity osc) {
    SurfaceView wave = osc.findViewById(R.id.main_center_wave);
    shadowOf(wave).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, wave.getWidth(), wave.getHeight());
  }

  /** Ends the app's data loop, then the stand-in. */
  public static void end(ScopeStandIn scope) {
    OnlineDeviceModel odm = Osc.getInstance().getOnlineDeviceModel();
    if (odm != null) {
      odm.finishGet();
    }
    scope.close();
  }

  /** Runs the main looper until the condition holds, for at most 10 s of real time. */
  public static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      idle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Whether this process holds f open: a link to it under /proc/self/fd. */
  public static boolean isOpen(File f) throws IOException {
    Path path = f.getCanonicalFile().toPath();
    try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
      return fds.anyMatch(fd -> {
        try {
          return Files.readSymbolicLink(fd).equals(path);
        } catch (IOException e) {
          return false; // closed while listed
        }
      });
    }
  }
}
