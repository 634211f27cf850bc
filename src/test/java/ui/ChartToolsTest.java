package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.CursorStatus;
import com.brinodex.hybrid.measure.MeasureLableProvider;
import com.brinodex.hybrid.measure.MeasureModel;
import com.brinodex.hybrid.model.define.MarkCursorModel;
import com.brinodex.hybrid.model.define.type.UnitConversionUtil;
import com.brinodex.hybrid.utils.FileUtil;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import standin.ScopeStandIn;
import ui.listener.dialog.MeasurePopDialog;

/** Cursor, Display and Measure tabs and the trigger mark on the scope screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class ChartToolsTest {
  private ScopeStandIn scope;
  private ActivityController<OscActivity> screen;
  private OscActivity osc;
  private View chart;

  @Before
  public void connect() throws Exception {
    scope = ScopeStandIn.start(0);
    screen = ScopeSession.connect(ScopeSession.startScreen(), scope);
    osc = screen.get();
    ScopeSession.showSurface(osc);
    chart = osc.findViewById(R.id.main_wave_label);
    ScopeSession.waitFor(() -> Osc.getInstance().getCurrent() != null);
  }

  @After
  public void close() {
    screen.pause().stop().destroy();
    scope.close();
  }

  @Test
  public void cursorTabShowsMovesAndMeasuresLines() {
    click(R.id.main_header_home_cur);
    click(R.id.main_header_cursor_time);
    assertTrue(FileUtil.getObj(CursorStatus.class).isTime());
    click(R.id.main_header_cursor_voltage);
    MarkCursorModel mc = Osc.getInstance().getMarkCursorModel();
    Bitmap shown = render(chart);
    int line = mc.cursorPaint.getColor();
    assertEquals(Arrays.asList(line, line, line, line), Arrays.asList(shown.getPixel(mc.x1, 5),
        shown.getPixel(mc.x2, 5), shown.getPixel(5, mc.y1), shown.getPixel(5, mc.y2)));

    int x1 = mc.x1, y2 = mc.y2;
    drag(x1 + 10, 5, 40, 0);
    drag(chart.getWidth() - 5, y2 - 10, 0, 24);
    assertEquals(x1 + 40, mc.x1);
    assertEquals(y2 + 24, mc.y2);
    double dt = (mc.x2 - mc.x1) / (chart.getWidth() / 15.2) * 200e-6;
    double dv = (mc.y2 - mc.y1) / (chart.getHeight() / 10.0) * 1000;
    assertReadout("△X:" + UnitConversionUtil.getSimplifiedTimebaseLabel_mS(dt * 1000),
        "1/△X:" + UnitConversionUtil.getSimplifiedFrequencyLabel_Hz(1 / dt),
        "△Y:" + UnitConversionUtil.getSimplifiedVoltLabel_mV(dv));

    click(R.id.back);
    assertSame(osc.getChartFragment().getWaveTouchListener(), Osc.getInstance().getCurrentTouchLis());
    drag(mc.x1 + 10, 5, 40, 0);
    assertEquals(x1 + 40, mc.x1);
  }

  @Test
  public void cursorReadoutsFollowPositionsTimebaseAndSelectedChannel() {
    click(R.id.main_header_home_cur);
    click(R.id.main_header_cursor_time);
    click(R.id.main_header_cursor_voltage);
    MarkCursorModel mc = Osc.getInstance().getMarkCursorModel();
    double divX = chart.getWidth() / 15.2, divY = chart.getHeight() / 10.0;
    // crossed lines still give a positive difference
    mc.x1 = 300;
    mc.x2 = 100;
    mc.y1 = 150;
    mc.y2 = 50;
    assertReadout("△X:" + UnitConversionUtil.getSimplifiedTimebaseLabel_mS(200 / divX * 0.2),
        "△Y:" + UnitConversionUtil.getSimplifiedVoltLabel_mV(100 / divY * 1000));
    // lines on top of each other give no frequency
    mc.x2 = 300;
    assertReadout("1/△X:--");
    // the timebase of the frame, and the V/div and probe of the selected channel
    synchronized (scope) {
      scope.timebaseIndex = Arrays.asList(ScopeStandIn.TIMEBASE).indexOf("1.0ms");
      scope.vdivIndex[1] = Arrays.asList(ScopeStandIn.VOLTS).indexOf("500mV");
      scope.probeIndex[1] = Arrays.asList(ScopeStandIn.PROBES).indexOf("10X");
    }
    osc.findViewById(R.id.ch2).performClick();
    mc.x2 = 100;
    String dx = "△X:" + UnitConversionUtil.getSimplifiedTimebaseLabel_mS(200 / divX);
    String dy = "△Y:" + UnitConversionUtil.getSimplifiedVoltLabel_mV(100 / divY * 500 * 10);
    ScopeSession.waitFor(() -> readout().contains(dx) && readout().contains(dy));
  }

  @Test
  public void displayTabSetsGridBrightnessAndTraceStyle() {
    click(R.id.main_header_home_display);
    click(R.id.display_web);
    SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.display_web_light_Bat);
    View grid = osc.findViewById(R.id.main_background);
    int cx = grid.getWidth() / 2, cy = grid.getHeight() / 2;
    bar.setProgress(100);
    assertEquals(Color.rgb(120, 120, 120), render(grid).getPixel(cx, cy));
    bar.setProgress(bar.getMax());
    assertEquals(Color.WHITE, render(grid).getPixel(cx, cy));

    // joined samples draw the square wave's edges, dots leave them out
    int linked = longestUpright();
    click(R.id.display_mode);
    assertTrue(longestUpright() < linked);
  }

  @Test
  public void measureItemsShowOnTheChartEachFrame() {
    click(R.id.main_header_home_display);
    // The tap does not hold the screen while the scope has not answered; the dialog comes after.
    long tapped = System.currentTimeMillis();
    synchronized (scope) {
      click(R.id.drop_dialog);
    }
    assertTrue(System.currentTimeMillis() - tapped < 500);
    List<CheckBox> boxes = measureDialog();
    int n = ScopeStandIn.MEASURE_KEYS.length;
    assertEquals(2 * n, boxes.size());
    assertEquals("Frequency", boxes.get(0).getText().toString());
    assertEquals("Vpp", boxes.get(n + 3).getText().toString());
    assertEquals("Vpp", MeasureLableProvider.get(osc, "measure_show_vpp"));
    // A picture of the chart taken before a frame brings the ticked item's value still draws.
    ScopeSession.waitFor(() -> Osc.getInstance().getCurrent().mvs.isEmpty());
    synchronized (scope) {
      boxes.get(0).performClick();
      osc.drawBackground();
      render(osc.findViewById(R.id.main_background));
    }
    boxes.get(n + 3).performClick();
    ScopeSession.waitFor(() -> chartTexts().containsAll(Arrays.asList("CH1 FREQuency: 1.000kHz", "CH2 PKPK: 2.000V")));
    synchronized (scope) {
      scope.agFrequency[0] = 2000;
    }
    ScopeSession.waitFor(() -> chartTexts().contains("CH1 FREQuency: 2.000kHz"));
  }

  @Test
  public void ninthMeasureItemUnticksTheOldest() {
    click(R.id.main_header_home_display);
    List<CheckBox> boxes = openMeasure();
    int n = ScopeStandIn.MEASURE_KEYS.length;
    MeasureModel model = Osc.getInstance().getMeasureModel();
    for (int i = 0; i < 9; i++) {
      boxes.get(i < 5 ? i : n + i - 5).performClick();
    }
    assertEquals(8, ticked(boxes));
    assertFalse(boxes.get(0).isChecked() || model.isChannelItemMeasure(0, 0));
    assertTrue(model.isChannelItemMeasure(1, 3));
    // unticking frees a place
    boxes.get(1).performClick();
    boxes.get(n + 4).performClick();
    assertEquals(8, ticked(boxes));
    assertTrue(boxes.get(2).isChecked());
    // opened again, the dialog shows the ticked items and counts them
    ShadowDialog.getLatestDialog().dismiss();
    boxes = openMeasure();
    assertEquals(8, ticked(boxes));
    boxes.get(n + 5).performClick();
    assertEquals(8, ticked(boxes));
    assertFalse(boxes.get(2).isChecked());
    // a scope reporting 12 items: the ninth tick unticks the oldest, a CH2 box
    ShadowDialog.getLatestDialog().dismiss();
    model.clearMeasureItems();
    model.keys = Arrays.copyOf(ScopeStandIn.MEASURE_KEYS, 12);
    new MeasurePopDialog(osc).show();
    boxes = boxes(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    for (int i : new int[] {12, 0, 1, 2, 3, 4, 5, 6, 7}) {
      boxes.get(i).performClick();
    }
    assertEquals(8, ticked(boxes));
    assertFalse(boxes.get(12).isChecked() || model.isChannelItemMeasure(1, 0));
  }

  @Test
  public void triggerMarkAndLineFollowTheLevel() {
    View mark = osc.findViewById(R.id.main_trigger_label);
    float div = mark.getHeight() / 10f, x = mark.getWidth() * 3 / 4f;
    int ch1 = Osc.getInstance().getChannelsUIModel().getChannelDraws().get(0).rgbColor.getColor();
    // the arrow at 0 V on CH1, whose offset is two divisions up; no line without a drag
    ScopeSession.waitFor(() -> markRow(render(mark)) >= 0);
    Bitmap still = render(mark);
    assertEquals(3 * div, markRow(still), 2);
    assertEquals(0, still.getPixel(0, markRow(still)));
    // a finger on the right half drags the level a division down
    touch(MotionEvent.ACTION_DOWN, x, 2 * div);
    touch(MotionEvent.ACTION_MOVE, x, 2 * div + 5);
    touch(MotionEvent.ACTION_MOVE, x, 3 * div);
    ScopeSession.waitFor(() -> Math.abs(markRow(render(mark)) - 4 * div) <= 2);
    assertEquals(-1, scope.triggerLevel, 0.05);
    // Frames clear the line once the level holds still, so the stand-in is held while the finger
    // is still down and the chart is drawn.
    synchronized (scope) {
      ScopeSession.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
          .anyMatch(t -> t.getName().equals("scope-standin-conn") && t.getState() == Thread.State.BLOCKED));
      touch(MotionEvent.ACTION_MOVE, x, 3 * div);
      Bitmap drawn = render(mark);
      assertEquals(ch1, drawn.getPixel(0, markRow(drawn)));
    }
    touch(MotionEvent.ACTION_UP, x, 3 * div);
  }

  private void assertReadout(String... parts) {
    String shown = readout();
    for (String part : parts) {
      assertTrue(shown + " lacks " + part, shown.contains(part));
    }
  }

  /** The cursor readouts as the chart draws them. */
  private String readout() {
    render(chart);
    MarkCursorModel mc = Osc.getInstance().getMarkCursorModel();
    return mc.measureCursorTime + mc.measureCursorVolt;
  }

  /** The longest upright run of drawn pixels on the wave chart. */
  private int longestUpright() {
    int longest = 0;
    Bitmap b = chartBitmap();
    osc.getWaveFormFilePainter().plotPointsS(new Canvas(b));
    for (int x = 0; x < b.getWidth(); x++) {
      for (int y = 0, run = 0; y < b.getHeight(); y++) {
        run = Color.alpha(b.getPixel(x, y)) != 0 ? run + 1 : 0;
        longest = Math.max(longest, run);
      }
    }
    return longest;
  }

  /** The texts the painter writes on the wave chart; none for a frame it can't draw yet. */
  private List<String> chartTexts() {
    List<String> texts = new ArrayList<>();
    try {
      osc.getWaveFormFilePainter().plotPointsS(new Canvas(chartBitmap()) {
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
          texts.add(text);
        }
      });
    } catch (NullPointerException e) {
      // a frame fetched before the first item was ticked has no measurements; the app's
      // repaintWFChart skips it the same way
      texts.clear();
    }
    return texts;
  }

  private Bitmap chartBitmap() {
    return Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
  }

  /** Middle row of the trigger arrow's tip at the right edge; -1 without one. */
  private static int markRow(Bitmap b) {
    int x = b.getWidth() - 1, first = -1, last = -1;
    for (int y = 0; y < b.getHeight(); y++) {
      if (Color.alpha(b.getPixel(x, y)) != 0) {
        first = first < 0 ? y : first;
        last = y;
      }
    }
    return first < 0 ? -1 : (first + last) / 2;
  }

  private List<CheckBox> openMeasure() {
    click(R.id.drop_dialog);
    return measureDialog();
  }

  /** The measure dialog's boxes once it shows; the tap checks for the scope's answer every 100 ms. */
  private List<CheckBox> measureDialog() {
    ScopeSession.waitFor(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      return ShadowDialog.getLatestDialog() instanceof MeasurePopDialog && ShadowDialog.getLatestDialog().isShowing();
    });
    return boxes(ShadowDialog.getLatestDialog().getWindow().getDecorView());
  }

  private static List<CheckBox> boxes(View v) {
    List<CheckBox> all = new ArrayList<>();
    if (v instanceof CheckBox) {
      all.add((CheckBox) v);
    } else if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        all.addAll(boxes(((ViewGroup) v).getChildAt(i)));
      }
    }
    return all;
  }

  private static int ticked(List<CheckBox> boxes) {
    return (int) boxes.stream().filter(CheckBox::isChecked).count();
  }

  private void click(int id) {
    osc.findViewById(id).performClick();
    ScopeSession.idle();
  }

  /** A finger put down at (x, y) of the chart, moved by (dx, dy) in four steps and lifted. */
  private void drag(float x, float y, float dx, float dy) {
    touch(MotionEvent.ACTION_DOWN, x, y);
    for (int i = 1; i <= 4; i++) {
      touch(MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
    }
    touch(MotionEvent.ACTION_UP, x + dx, y + dy);
  }

  private void touch(int action, float x, float y) {
    int[] at = new int[2];
    chart.getLocationInWindow(at);
    long now = SystemClock.uptimeMillis();
    MotionEvent e = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
    osc.dispatchTouchEvent(e);
    e.recycle();
    ScopeSession.idle();
  }

  private static Bitmap render(View v) {
    Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
    v.draw(new Canvas(b));
    return b;
  }
}
