/*
 * Drives the oscilloscope screens end to end under Robolectric against a ScopeStandIn that listens
 * on a local socket. setUp starts the ScopeStandIn and opens the start screen; each test connects
 * through live() and then acts on views, menus, dialogs or synthetic touch events. Because the
 * data arrives asynchronously, tests poll with waitFor until the ScopeStandIn's fields and the
 * frames Osc holds agree. Gestures are built by path and replayed by gesture and send in window
 * coordinates, using the fields at and down shared across one gesture. tearDown ends the session
 * after every test.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ui.ScopeSession.idle;
import static ui.ScopeSession.waitFor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import bean.ConnectHistoryBean;
import bean.ConnectHistoryList;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.utils.FileUtil;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import standin.ScopeStandIn;

/** The connected scope jobs, each from the start screen against the oscilloscope stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class ScopeJobsTest {
  private ScopeStandIn scope;
  private StartActivity start;
  private OscActivity osc;
  private ActivityController<OscActivity> screen;

  @Before
  public void setUp() throws Exception {
    scope = ScopeStandIn.start(0);
    start = ScopeSession.startScreen();
  }

  @After
  public void tearDown() {
    ScopeSession.end(scope);
  }

  /** Connects, waits for the first frame on the screen and lets the surface appear. */
  private void live() {
    screen = ScopeSession.connect(start, scope);
    osc = screen.get();
    // Both conditions are needed because a frame in Osc alone does not mean the footer's timebase
    // text has been filled, and later assertions read that text.
    waitFor(() -> Osc.getInstance().getCurrent() != null && text(R.id.main_bottom_m).length() > 0);
    ScopeSession.showSurface(osc);
  }

  private String text(int id) {
    return ((TextView) osc.findViewById(id)).getText().toString();
  }

  private void click(int id) {
    osc.findViewById(id).performClick();
    idle();
  }

  private WaveFormFile frame() {
    return Osc.getInstance().getCurrent();
  }

  /** Waits until a frame fetched after the call satisfies the condition. */
  private void nextFrames(Predicate<WaveFormFile> condition) {
    WaveFormFile before = frame();
    // The comparison is by identity: while the same WaveFormFile object is current, no new frame
    // has arrived, so a condition that is true of an old frame cannot pass early.
    waitFor(() -> frame() != before && condition.test(frame()));
  }

  @Test
  public void connectOpensTheLiveScreen() {
    live();
    assertTrue(osc.findViewById(R.id.main_header_home_cur).isShown());
    assertEquals(scope.timebaseLabel(), text(R.id.main_bottom_m));
    assertEquals("1V", text(R.id.ch1));
    // The first channel's buffer holds 760 samples.
    assertEquals(760, frame().getWaveForm(0).getIntBuffer().remaining());
    // The device's settings change: the next frames and the footer follow.
    scope.timebaseIndex++;
    // vdivIndex is changed while holding the scope object's monitor; timebaseIndex above is
    // written without it.
    synchronized (scope) {
      scope.vdivIndex[1]++;
    }
    // ch2 is channel index 1, so its volts-per-division step rising by one must appear in the
    // footer as 2V.
    waitFor(() -> text(R.id.main_bottom_m).equals(scope.timebaseLabel()) && text(R.id.ch2).equals("2V"));
    nextFrames(f -> f.getWaveForm(1).getIntBuffer().remaining() == 760);
  }

  @Test
  public void historyListsPicksAndDeletesSavedAddresses() {
    ConnectHistoryList saved = new ConnectHistoryList();
    // Three entries on the loopback address with ports 1, 2 and 3 are stored before the connect
    // dialog opens, so the history list has rows to read.
    for (int port = 1; port <= 3; port++) {
      ConnectHistoryBean bean = new ConnectHistoryBean();
      bean.setIpAddress("127.0.0.1");
      bean.setPort(port);
      saved.list.add(bean);
    }
    FileUtil.saveObj(saved);
    start.findViewById(R.id.startConnect).performClick();
    idle();
    Dialog connect = ShadowDialog.getLatestDialog();
    connect.findViewById(R.id.connect_history).performClick();
    idle();
    Dialog history = ShadowDialog.getLatestDialog();
    ListView rows = history.findViewById(R.id.dialog_list);
    assertEquals(3, rows.getChildCount());
    assertEquals("127.0.0.1 : 1", ((TextView) rows.getChildAt(0).findViewById(R.id.item_tv)).getText());
    // Select-all checks the box in every row.
    history.findViewById(R.id.history_all_select).performClick();
    idle();
    for (int i = 0; i < 3; i++) {
      assertTrue(((CheckBox) rows.getChildAt(i).findViewById(R.id.item_cb)).isChecked());
    }
    // After select-all, clicking the third row's box unchecks port 3, so delete removes ports 1
    // and 2 and leaves one row.
    rows.getChildAt(2).findViewById(R.id.item_cb).performClick();
    history.findViewById(R.id.history_delete).performClick();
    idle();
    assertEquals(1, rows.getChildCount());
    // Picking the kept row closes the history dialog and copies its port, 3, into the connect
    // dialog.
    rows.performItemClick(rows.getChildAt(0), 0, 0);
    idle();
    assertFalse(history.isShowing());
    assertEquals("3", ((EditText) connect.findViewById(R.id.port_edit)).getText().toString());
    // Connecting to another address saves it after the kept row.
    ((EditText) connect.findViewById(R.id.port_edit)).setText(String.valueOf(scope.port()));
    connect.findViewById(R.id.confirm).performClick();
    // Polls until the start screen has launched the next activity; only then is the saved history
    // read back.
    waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
    List<ConnectHistoryBean> now = FileUtil.getObj(ConnectHistoryList.class).list;
    // Two entries remain: the kept port 3 first, then the newly connected port.
    assertEquals(2, now.size());
    assertEquals(3, now.get(0).getPort());
    assertEquals(scope.port(), now.get(1).getPort());
  }

  /**
   * Time of the latest ACTION_DOWN. Each later event of the same gesture reuses it as its down
   * time.
   */
  private long down;
  /**
   * Window location of the wave area, filled by getLocationInWindow. send adds it to every
   * coordinate, so step coordinates are relative to the area.
   */
  private final int[] at = new int[2];

  /** One gesture on the wave area through the window: each step lists (x, y) per finger. */
  private void gesture(float[]... steps) {
    pause(250); // apart from the last release: no double tap
    for (int s = 0; s < steps.length; s++) {
      // A two-finger step that follows a one-finger step is where the second pointer lands;
      // POINTER_DOWN carries pointer index 1 in the index bits (1 << 8). This relies on step 0
      // having one finger, as path builds it.
      boolean second = steps[s].length == 4 && steps[s - 1].length == 2;
      send(steps[s], s == 0 ? MotionEvent.ACTION_DOWN
          : second ? MotionEvent.ACTION_POINTER_DOWN | 1 << 8 : MotionEvent.ACTION_MOVE);
    }
    float[] last = steps[steps.length - 1];
    // Release mirrors the press: the second finger lifts first with POINTER_UP for index 1, then
    // ACTION_UP carries only the first finger's position.
    if (last.length == 4) {
      send(last, MotionEvent.ACTION_POINTER_UP | 1 << 8);
    }
    send(new float[] {last[0], last[1]}, MotionEvent.ACTION_UP);
    idle();
  }

  private void tap() {
    // There is no idle or pause between down and up, so two calls in a row arrive close enough to
    // count as a double tap.
    send(new float[] {100, 100}, MotionEvent.ACTION_DOWN);
    send(new float[] {100, 100}, MotionEvent.ACTION_UP);
  }

  private void send(float[] xy, int action) {
    // Each pointer takes two floats, so n is the finger count. Pointer ids come from the fixed
    // array {0, 1}, which means at most two fingers.
    int n = xy.length / 2;
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
    for (int i = 0; i < n; i++) {
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = at[0] + xy[2 * i];
      coords[i].y = at[1] + xy[2 * i + 1];
    }
    if (action == MotionEvent.ACTION_DOWN) {
      down = SystemClock.uptimeMillis();
    }
    // Dispatching to the decor view sends the event down the normal window path to the wave area.
    // The arguments after coords are zero meta state, precision 1 on both axes, and zero device,
    // edge flags, source and flags.
    osc.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
        action, n, new int[] {0, 1}, coords, 0, 1, 1, 0, 0, 0, 0));
  }

  private static void pause(long ms) {
    try {
      Thread.sleep(ms); // the touch listener times taps by the wall clock
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  /** Fingers at (x, y, ...) moving by (dx, dy, ...) in eight steps; a second finger lands at step 1. */
  private static float[][] path(float[] from, float[] by) {
    // Nine steps: step 0 is the start and step 8 the end. For example, from {100, 150} by {-80,
    // 0}, step 4 is {100 + (-80) * 4 / 8, 150} = {60, 150}.
    float[][] steps = new float[9][];
    for (int i = 0; i <= 8; i++) {
      // Step 0 keeps only the first finger's two floats, so a second finger first appears at step
      // 1.
      steps[i] = new float[i == 0 ? 2 : from.length];
      for (int k = 0; k < steps[i].length; k++) {
        steps[i][k] = from[k] + by[k] * i / 8;
      }
    }
    return steps;
  }

  @Test
  public void gesturesChangeTheScopeSettings() {
    live();
    View area = osc.findViewById(R.id.main_wave_content);
    // From here on, gesture coordinates are relative to the area's top left corner.
    area.getLocationInWindow(at);
    // A one-finger drag 80 to the left must raise the scope's horizontal offset. The next frame's
    // horTrgPos must then match it, and the footer's time offset must no longer start with 0.
    gesture(path(new float[] {100, 150}, new float[] {-80, 0}));
    waitFor(() -> scope.hOffset > 0);
    nextFrames(f -> f.horTrgPos == scope.hOffset);
    assertFalse(text(R.id.main_bottom_t).startsWith("0"));
    // A drag 80 upward at y 200 must raise channel 1's offset above 100, and a later frame must
    // carry the same pos0.
    gesture(path(new float[] {100, 200}, new float[] {0, -80}));
    waitFor(() -> scope.offset[0] > 100);
    nextFrames(f -> f.getWaveForm(0).pos0 == scope.offset[0]);
    // Two fingers at x 100 and 120 spread apart until the second reaches 160. The scope must then
    // settle on 100us, and the footer must show it.
    gesture(path(new float[] {100, 150, 120, 150}, new float[] {0, 0, 40, 0}));
    waitFor(() -> scope.timebaseLabel().equals("100us"));
    waitFor(() -> text(R.id.main_bottom_m).equals("100us"));
    // A vertical spread (second finger from y 170 to 210) sets channel 1 to 500mV.
    gesture(path(new float[] {100, 150, 100, 170}, new float[] {0, 0, 0, 40}));
    waitFor(() -> scope.vdivLabel(0).equals("500mV"));
    waitFor(() -> text(R.id.ch1).equals("500mV"));
    // Double tap (timed by the wall clock: a busy machine may need another try): the channel
    // offset returns to 0; a press held 2 s: the time offset does.
    for (int i = 0; i < 5 && scope.offset[0] != 0; i++) {
      pause(250);
      tap();
      tap();
      pause(500);
    }
    waitFor(() -> scope.offset[0] == 0);
    // This pause keeps the press apart from the taps. The finger is then held for 2.1 s, just over
    // the 2 s the existing comment names.
    pause(250);
    send(new float[] {100, 100}, MotionEvent.ACTION_DOWN);
    pause(2100);
    send(new float[] {100, 100}, MotionEvent.ACTION_UP);
    waitFor(() -> scope.hOffset == 0);
    // A drag up on the right half raises the trigger level.
    gesture(path(new float[] {area.getWidth() - 40, 200}, new float[] {0, -60}));
    waitFor(() -> scope.triggerLevel > 0);
    nextFrames(f -> !f.getTf().level.equals("0.00mV"));
  }

  @Test
  public void headerTabsOpenAndReturnHome() {
    live();
    // Each pair is a header tab and a view that only that tab's page shows.
    int[][] tabs = {{R.id.main_header_home_cur, R.id.main_header_cursor_time},
        {R.id.main_header_home_control, R.id.main_header_control_autoset},
        {R.id.main_header_home_display, R.id.display_web},
        {R.id.main_header_home_setting, R.id.main_header_setting_about}};
    for (int[] tab : tabs) {
      click(tab[0]);
      assertTrue(osc.findViewById(tab[1]).isShown());
      // While a page is open, the home tab is absent from the view hierarchy (findViewById returns
      // null), not merely hidden.
      assertNull(osc.findViewById(R.id.main_header_home_cur));
      click(R.id.back);
      assertTrue(osc.findViewById(R.id.main_header_home_cur).isShown());
    }
  }

  @Test
  public void controlTabAutosetAndSingleReachTheScope() {
    live();
    // Index 0 of both steps shows as 2.0ns and 1mV, the values autoset must move away from.
    scope.timebaseIndex = 0;
    synchronized (scope) {
      scope.vdivIndex[0] = 0;
    }
    waitFor(() -> text(R.id.main_bottom_m).equals("2.0ns") && text(R.id.ch1).equals("1mV"));
    click(R.id.main_header_home_control);
    click(R.id.main_header_control_autoset);
    waitFor(() -> scope.timebaseIndex > 0);
    waitFor(() -> text(R.id.main_bottom_m).equals(scope.timebaseLabel()) && !text(R.id.ch1).equals("1mV"));
    click(R.id.main_header_control_single);
    // Single must leave the scope neither running nor armed.
    waitFor(() -> !scope.running && !scope.singleArmed);
    nextFrames(f -> f.getWaveForm(0).getIntBuffer() != null);
  }

  /** Opens the footer's quick menu; it shows once the button has turned. */
  private ListView quickMenu() {
    click(R.id.footer_quick_op);
    // The looper clock is advanced by 500 ms, so the turn has finished before the popup is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    // The menu list sits in the application's newest popup window.
    return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
  }

  @Test
  public void footerSelectsSwitchesRunsStopsAndCentres() {
    live();
    // The first click on ch2 selects channel index 1 and leaves it displayed. A second click on
    // the selected channel turns it off, and a third turns it back on.
    click(R.id.ch2);
    assertEquals(1, Osc.getInstance().getChannelsUIModel().getSelectedChannel());
    assertTrue(scope.display[1]);
    click(R.id.ch2);
    waitFor(() -> !scope.display[1]);
    nextFrames(f -> !f.getWaveForm(1).on);
    click(R.id.ch2);
    waitFor(() -> scope.display[1]);
    // A time offset set on the scope shows in the footer; clicking the footer's T label must bring
    // it back to 0.
    scope.hOffset = 100;
    waitFor(() -> !text(R.id.main_bottom_t).startsWith("0"));
    click(R.id.main_bottom_t);
    waitFor(() -> scope.hOffset == 0);
    ListView menu = quickMenu();
    assertEquals(4, menu.getAdapter().getCount());
    assertEquals("Quit", menu.getAdapter().getItem(3));
    // Stop, open a dialog (it pauses too), run: no keep-alive STOP follows.
    click(R.id.footer_play_btn);
    // The pause below lasts until 6.5 s after Stop. For example, if 1.2 s have already passed, it
    // sleeps 5.3 s; the scope must still be running afterwards.
    long stopped = System.currentTimeMillis();
    waitFor(() -> !scope.running);
    // Menu position 1 opens a dialog, which is dismissed at once.
    menu.performItemClick(null, 1, 1);
    idle();
    ShadowDialog.getLatestDialog().dismiss();
    click(R.id.footer_play_btn);
    waitFor(() -> scope.running);
    pause(stopped + 6500 - System.currentTimeMillis());
    assertTrue(scope.running);
    // The button's surface comes after it was told to spin: one thread spins it.
    PlayButton play = osc.findViewById(R.id.footer_play_btn);
    // Keep the thread that was spinning before the surface exists. It must end, and a newly
    // started drawThread must be alive.
    Thread spinning = play.drawThread;
    play.surfaceCreated(play.getHolder());
    waitFor(() -> !spinning.isAlive() && ((Thread) play.drawThread).isAlive());
  }

  @Test
  public void triggerDrawerSendsTheSource() {
    live();
    ListView rows = osc.findViewById(R.id.left_drawer);
    // There are four trigger source rows, with CH2 last at position 3; picking it must set trigger
    // source index 1 on the scope and in later frames.
    assertEquals(4, rows.getAdapter().getCount());
    assertEquals("CH2", rows.getAdapter().getItem(3));
    ((DrawerLayout) osc.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
    idle();
    rows.performItemClick(null, 3, 3);
    waitFor(() -> scope.triggerSource == 1);
    nextFrames(f -> f.getTf().triggerChl == 1);
  }

  @Test
  public void reopeningTheScopeScreenLeavesTheSelectedChannelOn() {
    live();
    click(R.id.ch2);
    osc.onBackPressed();
    // The positive button of the back confirmation closes the connection, which the scope counts
    // once.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    waitFor(() -> scope.connectionsClosed.get() == 1);
    live();
    // The first wait accepts any new frame after reconnecting; the second needs a still newer
    // frame with channel 2 on.
    nextFrames(f -> true);
    nextFrames(f -> f.getWaveForm(1).on);
    assertTrue(scope.display[1]);
  }

  @Test
  public void leavingClosesTheConnection() {
    live();
    click(R.id.footer_play_btn);
    osc.onBackPressed();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    waitFor(() -> scope.connectionsClosed.get() == 1);
    assertTrue(osc.isFinishing());
    assertFalse(start.isFinishing());
    // The finished screen is driven through the rest of its lifecycle before connecting again.
    screen.pause().stop().destroy();
    // Left stopped, then again: run goes on with no STOP from the screen that is gone; then Quit.
    live();
    // The first click stops and the second runs; 6.5 s later the scope must still be running.
    click(R.id.footer_play_btn);
    click(R.id.footer_play_btn);
    waitFor(() -> scope.running);
    pause(6500);
    assertTrue(scope.running);
    // Position 3 is Quit. It closes the second connection and starts StartActivity with the QUIT
    // extra set to true.
    quickMenu().performItemClick(null, 3, 3);
    idle();
    waitFor(() -> scope.connectionsClosed.get() == 2);
    Intent next = shadowOf(osc).getNextStartedActivity();
    assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(next.getBooleanExtra("QUIT", false));
  }
}
