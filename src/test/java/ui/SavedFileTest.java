package ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.file.FileImporter;
import com.brinodex.hybrid.controller.file.FileOutporter;
import com.brinodex.hybrid.model.define.WaveForm;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.model.define.object.device.DeviceFactory;
import com.brinodex.hybrid.model.define.object.device.Idn;
import com.brinodex.hybrid.utils.FileUtil;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Saved files: open from the start screen, the offline scope screen, export from the quick menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class SavedFileTest {

  /** A two-channel XDS3102 frame from the app's own simulation, stopped (whole screen drawn). */
  static WaveFormFile simulated() {
    Idn idn = new Idn("OWON,XDS3102,0000000,v0.0.0");
    idn.setRealModel("310201000");
    WaveFormFile wff = new WaveFormFile();
    wff.simulateReceive();
    wff.deviceInfo = DeviceFactory.getDevice(idn);
    wff.wfs.subList(2, 4).clear();
    wff.slowmove = -1;
    wff.tb = 17;
    wff.depMemLen = "1K";
    wff.wfs.get(0).coupling = "DC";
    wff.wfs.get(1).coupling = "AC";
    return wff;
  }

  /** Saves wff with the app's exporter into the app's file folder. */
  static File save(String name, WaveFormFile wff) {
    File file = FileUtil.getSaveFile(name);
    assertTrue(new FileOutporter().saveWaveFormFile(file, wff));
    return file;
  }

  /** Start screen, Open file: the file dialog on its wave tab. */
  static Dialog fileDialog(StartActivity start) {
    start.findViewById(R.id.startOpenFile).performClick();
    ScopeSession.idle();
    return ShadowDialog.getLatestDialog();
  }

  static ListView list(Dialog dialog) {
    return dialog.findViewById(R.id.dialog_list);
  }

  static String names(Dialog dialog) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < list(dialog).getCount(); i++) {
      sb.append(((File) list(dialog).getItemAtPosition(i)).getName()).append(' ');
    }
    return sb.toString().trim();
  }

  /** Taps the row showing name; returns the activity the app asked to start, or null. */
  static Intent tap(StartActivity start, Dialog dialog, String name) {
    for (int i = 0; i < list(dialog).getCount(); i++) {
      if (((File) list(dialog).getItemAtPosition(i)).getName().equals(name)) {
        shadowOf(list(dialog)).performItemClick(i);
        ScopeSession.idle();
        assertFalse(dialog.isShowing());
        return shadowOf(start).getNextStartedActivity();
      }
    }
    throw new AssertionError(name + " not listed: " + names(dialog));
  }

  /** Opens name from the start screen and shows the offline scope screen once its surface is there. */
  static OscActivity openOffline(String name) {
    StartActivity start = ScopeSession.startScreen();
    Intent next = tap(start, fileDialog(start), name);
    assertEquals(OscActivity.class.getName(), next.getComponent().getClassName());
    OscActivity osc = Robolectric.buildActivity(OscActivity.class, next).setup().get();
    ScopeSession.showSurface(osc);
    ScopeSession.idle();
    return osc;
  }

  /** The wave area as the screenshot path paints it: the traces drawn on WaveBackground. */
  static Bitmap chart(OscActivity osc) {
    osc.drawBackground();
    View bg = osc.findViewById(R.id.main_background);
    Bitmap bmp = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
    bg.draw(new Canvas(bmp));
    return bmp;
  }

  /**
   * Trace pixels (background and grid are grey) in the w x h wave area at (x, y) of bmp, right of
   * the channel marks at its left edge.
   */
  static int traced(Bitmap bmp, int x, int y, int w, int h) {
    int n = 0;
    for (int j = y; j < y + h; j++) {
      for (int i = x + w / 8; i < x + w; i++) {
        int p = bmp.getPixel(i, j);
        int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
        n += Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 80 ? 1 : 0;
      }
    }
    return n;
  }

  /** Sends one touch event with a finger at each (x, y) pair, through the window as a finger would. */
  static void touch(Activity a, int action, float... xy) {
    int n = xy.length / 2;
    MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
    for (int i = 0; i < n; i++) {
      props[i] = new MotionEvent.PointerProperties();
      props[i].id = i;
      props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xy[2 * i];
      coords[i].y = xy[2 * i + 1];
    }
    long t = SystemClock.uptimeMillis();
    a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0,
        InputDevice.SOURCE_TOUCHSCREEN, 0));
    ScopeSession.idle();
  }

  /** One finger from (x, y), five steps of (dx, dy), then lifted. */
  static void drag(Activity a, float x, float y, float dx, float dy) {
    touch(a, MotionEvent.ACTION_DOWN, x, y);
    for (int i = 1; i <= 5; i++) {
      touch(a, MotionEvent.ACTION_MOVE, x + i * dx, y + i * dy);
    }
    touch(a, MotionEvent.ACTION_UP, x + 5 * dx, y + 5 * dy);
  }

  static Bitmap decode(String name) throws Exception {
    byte[] bytes = Files.readAllBytes(FileUtil.getSaveFile(name).toPath());
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
  }

  static List<String> lines(File f) throws Exception {
    return Files.readAllLines(f.toPath());
  }

  @Test
  public void openFileListsTheFolderByTypeOpensEachAndDeletes() throws Exception {
    WaveFormFile saved = simulated();
    save("w1.bin", saved);
    FileUtil.saveByte("notes.csv", "a,b\r\n".getBytes());
    FileUtil.saveByte("pic.png", new byte[] {1});
    StartActivity start = ScopeSession.startScreen();

    Dialog dialog = fileDialog(start);
    assertEquals("w1.bin", names(dialog));
    dialog.findViewById(R.id.text).performClick();
    assertEquals("notes.csv", names(dialog));
    Intent view = tap(start, dialog, "notes.csv");
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("text/plain", view.getType());
    assertEquals(Uri.fromFile(FileUtil.getSaveFile("notes.csv")), view.getData());

    dialog = fileDialog(start);
    dialog.findViewById(R.id.image).performClick();
    view = tap(start, dialog, "pic.png");
    assertEquals("image/*", view.getType());
    assertEquals(Uri.fromFile(FileUtil.getSaveFile("pic.png")), view.getData());

    dialog = fileDialog(start);
    dialog.findViewById(R.id.text).performClick();
    dialog.findViewById(R.id.history_all_select).performClick();
    dialog.findViewById(R.id.history_delete).performClick();
    assertEquals("", names(dialog));
    assertFalse(FileUtil.getSaveFile("notes.csv").exists());
    assertTrue(FileUtil.getSaveFile("pic.png").exists());
    dialog.dismiss();

    Intent osc = tap(start, fileDialog(start), "w1.bin");
    assertEquals(OscActivity.class.getName(), osc.getComponent().getClassName());
    WaveFormFile opened = Osc.getInstance().getCurrent();
    assertFalse(Osc.getInstance().isOnlineOscMode());
    for (int ch = 0; ch < 2; ch++) {
      assertArrayEquals(saved.wfs.get(ch).getIntBuffer().array(), opened.wfs.get(ch).getIntBuffer().array());
    }
  }

  @Test
  public void aFileThatIsNoWaveFileIsNotLoaded() throws Exception {
    FileUtil.saveByte("empty.bin", new byte[0]);
    FileUtil.saveByte("bad.bin", "SPBXDS\u0009\0\0\0{\"IDN\":,}".getBytes("UTF-8"));
    FileUtil.saveByte("short.bin", "SPBXDS\u00ff\0\0\0{}".getBytes("ISO-8859-1"));
    StartActivity start = ScopeSession.startScreen();
    for (String name : new String[] {"empty.bin", "bad.bin", "short.bin"}) {
      assertNull(name, tap(start, fileDialog(start), name));
      assertEquals(name, Osc.ToOSCMode_Unknow, Osc.getInstance().toOscMode);
      assertFalse(name, ScopeSession.isOpen(FileUtil.getSaveFile(name)));
    }
  }

  @Test
  public void offlineScreenShowsTheFileAndPansAndZoomsLocally() throws Exception {
    // A measurement left on by an earlier connected session must not hide the file's traces.
    Osc.getInstance().getMeasureModel().turnMeasureChannelItem(0, 3, true);
    save("w1.bin", simulated());
    OscActivity osc = openOffline("w1.bin");
    WaveFormFile wff = Osc.getInstance().getCurrent();
    String[] tbs = wff.deviceInfo.Timebase;
    TextView timebase = osc.findViewById(R.id.main_bottom_m);
    assertEquals(tbs[17], timebase.getText().toString());
    assertEquals("50mV", ((TextView) osc.findViewById(R.id.ch1)).getText().toString());
    assertEquals("50mV", ((TextView) osc.findViewById(R.id.ch2)).getText().toString());
    Bitmap shown = chart(osc);
    assertTrue(traced(shown, 0, 0, shown.getWidth(), shown.getHeight()) > 1000);

    View content = osc.findViewById(R.id.main_wave_content);
    int[] at = new int[2];
    content.getLocationInWindow(at);
    float x = at[0] + content.getWidth() / 8f, y = at[1] + content.getHeight() / 4f;
    drag(osc, x, y, 20, 0);
    assertTrue(wff.tag.dpx > 380);
    Bitmap panned = chart(osc);
    assertFalse(panned.sameAs(shown));

    WaveForm selected = wff.getWaveForm(Osc.getInstance().getChannelsUIModel().getSelectedChannel());
    drag(osc, x, y, 0, 20);
    assertTrue(selected.tag.dpy < 0);
    assertFalse(chart(osc).sameAs(panned));
    // dragged on below the chart, the channel gets a label at the bottom edge in its colour
    drag(osc, x, at[1] + 5, 0, content.getHeight() * 0.3f);
    LabelsContentView labels = osc.findViewById(R.id.main_wave_label);
    Bitmap edge = Bitmap.createBitmap(labels.getWidth(), labels.getHeight(), Bitmap.Config.ARGB_8888);
    labels.drawChannelPosition(new Canvas(edge), Osc.getInstance().getChannelsUIModel().getChannelDraws().get(selected.number));
    int colour = Osc.getInstance().getChannelsUIModel().getChannelDraws().get(selected.number).rgbColor.getColor(), n = 0;
    for (int j = edge.getHeight() * 3 / 4; j < edge.getHeight(); j++) {
      for (int i = 0; i < edge.getWidth() / 4; i++) {
        n += edge.getPixel(i, j) == colour ? 1 : 0;
      }
    }
    assertTrue(n > 0);

    // two fingers spread apart: one step to a faster timebase
    touch(osc, MotionEvent.ACTION_DOWN, x, y);
    touch(osc, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 40, y);
    touch(osc, MotionEvent.ACTION_MOVE, x - 10, y, x + 50, y);
    touch(osc, MotionEvent.ACTION_MOVE, x - 20, y, x + 60, y);
    touch(osc, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, y, x + 60, y);
    touch(osc, MotionEvent.ACTION_UP, x - 20, y);
    assertEquals(16, wff.tag.tb);
    assertEquals(tbs[16], timebase.getText().toString());
    assertEquals(17, wff.tb);
    assertFalse(Osc.getInstance().isOnlineOscMode());
    assertFalse(Osc.getInstance().getSocketState());
  }

  @Test
  public void fileOfOtherSampleCountsDrawsItsTracesAcrossTheScreen() throws Exception {
    for (int count : new int[] {1000, 2000}) {
      WaveFormFile wff = simulated();
      wff.datalen = count;
      for (WaveForm wf : wff.wfs) {
        ByteBuffer bb = ByteBuffer.allocate(2 * count).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < count; i++) {
          bb.putShort(2 * i, (short) (wf.pos0 * 8 + 800 * Math.sin(8 * Math.PI * i / count)));
        }
        wf.setByteBuffer(bb);
      }
      save("n.bin", wff);
      Bitmap shown = chart(openOffline("n.bin"));
      int w = shown.getWidth() / 2, h = shown.getHeight();
      assertTrue(count + " samples", traced(shown, 0, 0, w, h) > 300 && traced(shown, w, 0, w, h) > 300);
    }
  }

  @Test
  public void exportWritesEachTickedTypeAndTheBinOpensAgain() throws Exception {
    save("w1.bin", simulated());
    OscActivity osc = openOffline("w1.bin");
    WaveFormFile shown = Osc.getInstance().getCurrent();

    osc.findViewById(R.id.footer_quick_op).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    View menu = shadowOf(osc.getApplication()).getLatestPopupWindow().getContentView();
    shadowOf((ListView) menu.findViewById(R.id.listview)).performItemClick(1);
    ScopeSession.idle();
    Dialog export = ShadowDialog.getLatestDialog();
    for (int id : new int[] {R.id.csv, R.id.bin, R.id.bmp, R.id.jpg, R.id.png}) {
      ((CheckBox) export.findViewById(id)).setChecked(true);
    }
    ((EditText) export.findViewById(R.id.filename_edit)).setText("e1");
    export.findViewById(R.id.confirm).performClick();
    ScopeSession.idle();
    assertFalse(export.isShowing());

    List<String> csv = lines(FileUtil.getSaveFile("e1.csv"));
    assertEquals(",CH1,CH2,", csv.get(4));
    assertEquals(5 + 760, csv.size());
    assertEquals("0," + shown.wfs.get(0).getIntBuffer().get(0) + "," + shown.wfs.get(1).getIntBuffer().get(0) + ",",
        csv.get(5));
    assertTrue(new FileOutporter().saveWaveFormFileCSV(FileUtil.getSaveFile("e2.csv"), shown));

    WaveFormFile again = new FileImporter().importWaveFormFile(FileUtil.getSaveFile("e1.bin"));
    assertEquals(shown.tb, again.tb);
    for (int ch = 0; ch < 2; ch++) {
      assertArrayEquals(shown.wfs.get(ch).getIntBuffer().array(), again.wfs.get(ch).getIntBuffer().array());
    }

    Bitmap png = decode("e1.png");
    View window = osc.getWindow().getDecorView(), bg = osc.findViewById(R.id.main_background);
    assertEquals(window.getWidth(), png.getWidth());
    int[] at = new int[2];
    bg.getLocationInWindow(at);
    assertTrue(traced(png, at[0], at[1], bg.getWidth(), bg.getHeight()) > 1000);
    assertNotNull(decode("e1.bmp"));
    assertEquals(window.getHeight(), decode("e1.jpeg").getHeight());
    assertEquals(0, FileUtil.getTempList().length);
  }

  @Test
  public void exportThenImportKeepsSamplesAndSettings() throws Exception {
    WaveFormFile wff = simulated();
    wff.horTrgPos = 7;
    WaveForm ch1 = wff.wfs.get(0);
    ch1.probe = 12;
    ch1.vb = 8;
    ch1.pos0 = 40;
    ch1.freq = "500µHz"; // a character of two UTF-8 bytes
    wff.wfs.get(1).on = false;
    WaveFormFile back = new FileImporter().importWaveFormFile(save("r.bin", wff));
    assertFalse(ScopeSession.isOpen(FileUtil.getSaveFile("r.bin")));
    assertEquals(wff.deviceInfo.getClass(), back.deviceInfo.getClass());
    assertEquals("310201000", back.deviceInfo.idn.getRealModel());
    assertEquals("OWON,XDS3102,0000000,v0.0.0", back.deviceInfo.idn.toString());
    assertEquals(Arrays.asList(17, 7, -1, 760, "1K"),
        Arrays.asList(back.tb, back.horTrgPos, back.slowmove, back.datalen, back.depMemLen));
    WaveForm b1 = back.getWaveForm(0), b2 = back.getWaveForm(1);
    assertEquals(Arrays.asList(true, "DC", 12, 8, 40, "500µHz"),
        Arrays.asList(b1.on, b1.coupling, b1.probe, b1.vb, b1.pos0, b1.freq));
    assertArrayEquals(ch1.getIntBuffer().array(), b1.getIntBuffer().array());
    // an OFF channel keeps its settings but no samples
    assertEquals(Arrays.asList(false, "AC", 1), Arrays.asList(b2.on, b2.coupling, b2.getIntBuffer().remaining()));
  }
}
