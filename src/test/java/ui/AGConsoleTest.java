/*
 * Drives the generator console end to end under Robolectric. Each test connects the scope screen
 * to the ScopeStandIn device object made in setUp, opens the console from the Control tab, and
 * then changes values through the spinners and the on-screen keypads. After each change it waits
 * until the device object reports the new setting and checks the labels the console shows; a
 * refused entry must raise exactly one toast and leave the device value unchanged. The helpers at
 * the end hold the shared steps, and tearDown stops the scope screen before closing the device
 * object.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import java.time.Duration;
import java.util.function.DoubleSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.ScopeStandIn;
import ui.ag.AGConsoleActivity;
import ui.ag.ArbFragment;
import ui.ag.PulseFragment;
import ui.ag.SineFragment;
import ui.ag.SquareFragment;
import ui.ag.fragment.VerticalTabHost;

/** J11: the signal generator console, opened from the Control tab, against the scope stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class AGConsoleTest {
  // Unit keys of the keypads: FreqDialog, PeriodDialog, VoltageDialog, PercentDialog.
  static final int MHZ = R.id.button_ext1, KHZ = R.id.button_ext2, MILLI_HZ = R.id.button_ext4;
  /**
   * Key ids are shared between keypads, so V is the same button as MHZ and MV the same as KHZ;
   * each constant only means its unit in the keypad that the tapped value opens.
   */
  static final int MS = R.id.button_ext3, NS = R.id.button_ext5, V = R.id.button_ext1, MV = R.id.button_ext2;
  static final int PERCENT = R.id.button_ext1;
  /**
   * Indexed by digit value, so enter maps a character c to DIGITS[c - '0'].
   */
  static final int[] DIGITS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
      R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};

  private ScopeStandIn scope;
  private ActivityController<OscActivity> scopeScreen;
  private ActivityController<AGConsoleActivity> controller;
  private AGConsoleActivity console;

  @Before
  public void setUp() throws Exception {
    // Spinners call onItemSelected only when the selection changes, after layout, as on a device
    // (Robolectric's default calls it from every setSelection).
    System.setProperty("robolectric.useRealSpinnerSelection", "true");
    // A fresh device object per test; tests may preset its fields before openConsole so the
    // console reads them on opening.
    scope = ScopeStandIn.start(0);
  }

  @After
  public void tearDown() {
    // Only openConsole sets scopeScreen, so a test that failed before connecting skips this step.
    if (scopeScreen != null) {
      scopeScreen.pause().stop().destroy(); // ends the app's data loop
    }
    scope.close();
    // Cleared so the property set in setUp does not leak into later tests in the same JVM.
    System.clearProperty("robolectric.useRealSpinnerSelection");
  }

  @Test
  public void consoleFromTheControlTabSetsAndShowsTheGenerator() throws Exception {
    // Channel 1 is selected and switched off on the device before opening, so the console must
    // come up on channel index 1 with the off icon.
    scope.agChannel = 1;
    scope.agOn[1] = false;
    openConsole();
    assertEquals(1, spinner(R.id.spin_chl).getSelectedItemPosition());
    assertEquals(R.drawable.icon_off, onOffIcon());
    // Wave position 1 is the square page, as the fragment check below confirms.
    assertEquals(1, spinner(R.id.spin_wave).getSelectedItemPosition());
    assertTrue(page() instanceof SquareFragment);
    // On opening, the frequency shows three decimals, the voltages three significant digits and
    // the other row a whole percent.
    assertEquals("500.000Hz", text(R.id.text_freq));
    assertEquals("2.00V", text(R.id.text_high));
    assertEquals("1.00V", text(R.id.text_low));
    assertEquals("50%", text(R.id.text_other));

    select(R.id.spin_wave, 3);
    // waitFor polls the device object until the new function has arrived before the page is
    // checked.
    ScopeSession.waitFor(() -> scope.agFunction[1].equals("PULSE"));
    assertTrue(page() instanceof PulseFragment);
    enter(R.id.text_freq, "2", KHZ);
    ScopeSession.waitFor(() -> scope.agFrequency[1] == 2000);
    // After a keypad entry the label takes another format, five decimals and a space before the
    // unit, unlike the 500.000Hz read on opening.
    assertEquals("2.00000 KHz", text(R.id.text_freq));
    // 20 MHz is refused for pulse while 2 kHz was accepted just before.
    rejected("Frequency out of range", () -> scope.agFrequency[1], R.id.text_freq, "20", MHZ);

    select(R.id.spin_wave, 4);
    ScopeSession.waitFor(() -> scope.agFunction[1].equals("ARB"));
    assertTrue(page() instanceof ArbFragment);
    // The arb page reads the built-in waveform name from the device when it starts.
    assertEquals("ExpRise", text(R.id.text_other));
    console.findViewById(R.id.build_inWform).performClick();
    // The console is paused and stopped as it would be behind the picker, then restarted later, so
    // its onStart sees the pick.
    controller.pause().stop();
    // Robolectric records the intent the build button started instead of launching it, so the
    // picker is built from that intent.
    VerticalTabHost picker = Robolectric.buildActivity(VerticalTabHost.class,
        shadowOf(console).getNextStartedActivity()).setup().get();
    RadioGroup tabs = picker.findViewById(R.id.tabs_rg);
    // One string array per category tab, in tab order; each tab's grid must begin with its array's
    // first entry.
    int[] lists = {R.array.common_array, R.array.math_array, R.array.window_array, R.array.other_array};
    assertEquals(lists.length, tabs.getChildCount());
    for (int i = 0; i < lists.length; i++) {
      tabs.getChildAt(i).performClick();
      ScopeSession.idle();
      assertEquals(picker.getResources().getStringArray(lists[i])[0], shownGrid(picker).getItemAtPosition(0));
    }
    // Third tab, window_array, where item 6 is expected to be Gauss.
    tabs.getChildAt(2).performClick();
    ScopeSession.idle();
    GridView grid = shownGrid(picker);
    assertEquals("Gauss", grid.getItemAtPosition(6));
    // A tap on an item finishes the picker; the console then restarts and resumes as when
    // returning to it.
    grid.performItemClick(null, 6, 6);
    assertTrue(picker.isFinishing());
    controller.restart().resume();
    ScopeSession.idle();
    // The picked name must reach both the device and the other row.
    ScopeSession.waitFor(() -> scope.agBuiltin[1].equals("Gauss"));
    assertEquals("Gauss", text(R.id.text_other));

    // Switching to channel 0 loads that channel's own state: on, sine and 1.000kHz, unlike channel
    // 1 above.
    select(R.id.spin_chl, 0);
    ScopeSession.waitFor(() -> scope.agChannel == 0);
    assertEquals(R.drawable.icon_on, onOffIcon());
    assertEquals(0, spinner(R.id.spin_wave).getSelectedItemPosition());
    assertTrue(page() instanceof SineFragment);
    assertEquals("1.000kHz", text(R.id.text_freq));
    // The button toggles the output, and the icon must follow the device state.
    console.findViewById(R.id.on_off).performClick();
    ScopeSession.waitFor(() -> !scope.agOn[0]);
    assertEquals(R.drawable.icon_off, onOffIcon());
  }

  @Test
  public void timeKeypadsCheckTheFunctionsRangeInBaseUnits() throws Exception {
    openConsole();
    // A reply the device left empty, unrelated to the value typed.
    Osc.getInstance().getAGScpiControl().hightVolt = "";
    // The empty hightVolt reply set above must not stop a frequency entry from being checked and
    // sent.
    enter(R.id.text_freq, "25", MHZ);
    // 25 MHz is accepted and 26 MHz refused for the start-up function, so its upper limit lies
    // between the two.
    ScopeSession.waitFor(() -> scope.agFrequency[0] == 25e6);
    assertEquals("25.0000 MHz", text(R.id.text_freq));
    rejected("Frequency out of range", () -> scope.agFrequency[0], R.id.text_freq, "26", MHZ);

    select(R.id.spin_wave, 2);
    ScopeSession.waitFor(() -> scope.agFunction[0].equals("RAMP"));
    // Ramp refuses 2 MHz, so the limit depends on the function.
    rejected("Frequency out of range", () -> scope.agFrequency[0], R.id.text_freq, "2", MHZ);
    // 500 mHz reaches the device as 0.5 Hz, so the keypad converts to hertz.
    enter(R.id.text_freq, "500", MILLI_HZ);
    ScopeSession.waitFor(() -> scope.agFrequency[0] == 0.5);
    // Position 1 of the frequency spinner switches to entering a period: 500 ns is refused for
    // ramp, while 2 ms is sent as 1 / 0.002 s = 500 Hz.
    select(R.id.spin_freq, 1);
    rejected("Period out of range", () -> scope.agFrequency[0], R.id.text_freq, "500", NS);
    enter(R.id.text_freq, "2", MS);
    ScopeSession.waitFor(() -> scope.agFrequency[0] == 500);

    // Pulse width: at most 99.9% of the 2 ms period.
    select(R.id.spin_wave, 3);
    // Position 1 turns the other row into the pulse width; 2 ms equals the whole period and is
    // refused, while 0.5 ms gives 0.5 / 2 = 25% duty.
    select(R.id.spin_other, 1);
    rejected("Period out of range", () -> scope.agDuty[0], R.id.text_other, "2", MS);
    enter(R.id.text_other, "0.5", MS);
    ScopeSession.waitFor(() -> scope.agDuty[0] == 25);
  }

  @Test
  public void voltageKeypadKeepsTheOutputWithinThreeVolts() throws Exception {
    openConsole();
    // In this spinner mode the high row sets agAmplitude and the low row agOffset: 7 V is refused,
    // 4500 mV becomes 4.5, and -750 mV becomes -0.75.
    rejected("Value out of range", () -> scope.agAmplitude[0], R.id.text_high, "7", V);
    enter(R.id.text_high, "4500", MV);
    ScopeSession.waitFor(() -> scope.agAmplitude[0] == 4.5);
    rejected("Value out of range", () -> scope.agOffset[0], R.id.text_low, "1", V);
    enter(R.id.text_low, "-750", MV);
    ScopeSession.waitFor(() -> scope.agOffset[0] == -0.75);

    // High 1.5 V and low -3 V now.
    select(R.id.spin_high, 1);
    // Changing the high row's spinner moves the low row's spinner to the same position.
    assertEquals(1, spinner(R.id.spin_low).getSelectedItemPosition());
    rejected("Value out of range", () -> scope.agAmplitude[0], R.id.text_high, "3.5", V);
    rejected("Value out of range", () -> scope.agAmplitude[0], R.id.text_low, "2", V);
    // With high at 1.5 V, a low of -1 V gives amplitude 1.5 - (-1) = 2.5 V.
    enter(R.id.text_low, "-1", V);
    ScopeSession.waitFor(() -> scope.agAmplitude[0] == 2.5);
  }

  @Test
  public void percentKeypadChecksDutyCycleAndSymmetry() throws Exception {
    // Preset before opening so the console starts on the square page, where the other row is the
    // duty cycle.
    scope.agFunction[0] = "SQUARE";
    openConsole();
    // 0% duty is refused; 25% is accepted and shown with one decimal and a space.
    rejected("Value out of range", () -> scope.agDuty[0], R.id.text_other, "0", PERCENT);
    enter(R.id.text_other, "25", PERCENT);
    ScopeSession.waitFor(() -> scope.agDuty[0] == 25);
    assertEquals("25.0 %", text(R.id.text_other));

    // Pulse at 1 MHz or more: 50% only.
    select(R.id.spin_wave, 3);
    // 2 MHz puts the pulse in the range where the check below allows only 50% duty.
    enter(R.id.text_freq, "2", MHZ);
    ScopeSession.waitFor(() -> scope.agFrequency[0] == 2e6);
    rejected("Value out of range", () -> scope.agDuty[0], R.id.text_other, "30", PERCENT);
    enter(R.id.text_other, "50", PERCENT);
    ScopeSession.waitFor(() -> scope.agDuty[0] == 50);

    select(R.id.spin_wave, 2);
    // On ramp the other row is symmetry: 100% is refused and 99.9% accepted.
    rejected("Value out of range", () -> scope.agSymmetry[0], R.id.text_other, "100", PERCENT);
    enter(R.id.text_other, "99.9", PERCENT);
    ScopeSession.waitFor(() -> scope.agSymmetry[0] == 99.9);
  }

  /** Connects, opens the Control tab and taps its generator button. */
  private void openConsole() {
    scopeScreen = ScopeSession.connect(ScopeSession.startScreen(), scope);
    OscActivity osc = scopeScreen.get();
    // Holds until the generator control has read the function from the device, so the console
    // opens with loaded values.
    ScopeSession.waitFor(() -> Osc.getInstance().getAGScpiControl().function != null);
    osc.findViewById(R.id.main_header_home_control).performClick();
    ScopeSession.idle();
    // The button that starts the console is reached only after the Control tab has been opened and
    // the looper idled.
    osc.findViewById(R.id.main_header_control_help).performClick();
    // Robolectric records the started activity instead of launching it, so the console is built
    // from that intent.
    controller = Robolectric.buildActivity(AGConsoleActivity.class,
        shadowOf(osc).getNextStartedActivity()).setup();
    console = controller.get();
    ScopeSession.idle();
  }

  /** Taps a value, types the number and unit on the keypad it opens, then OK. */
  private void enter(int valueId, String number, int unitKey) {
    console.findViewById(valueId).performClick();
    ScopeSession.idle();
    // The latest dialog is the keypad that the click on the value has just opened.
    Dialog keypad = ShadowDialog.getLatestDialog();
    for (char c : number.toCharArray()) {
      // '-' maps to the sign key and '.' to the point key; any other character must be a digit.
      keypad.findViewById(c == '-' ? R.id.button_plus_minus
          : c == '.' ? R.id.button_point : DIGITS[c - '0']).performClick();
    }
    // The unit key is pressed before OK so the number is read in that unit.
    keypad.findViewById(unitKey).performClick();
    keypad.findViewById(R.id.button_ok).performClick();
    ScopeSession.idle();
  }

  /** The value is refused with the message and the device keeps its setting. */
  private void rejected(String message, DoubleSupplier device, int valueId, String number, int unitKey) {
    // Read before the entry so the value afterwards can be compared exactly, with delta 0.
    double before = device.getAsDouble();
    int toasts = ShadowToast.shownToastCount();
    enter(valueId, number, unitKey);
    // Exactly one new toast must appear, and the latest toast must carry the given text.
    assertEquals(toasts + 1, ShadowToast.shownToastCount());
    assertEquals(message, ShadowToast.getTextOfLatestToast());
    assertEquals(before, device.getAsDouble(), 0);
  }

  private void select(int spinnerId, int position) {
    spinner(spinnerId).setSelection(position);
    // Idling the main looper for 50 ms lets the post-layout selection callback enabled in setUp
    // run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
  }

  private Spinner spinner(int id) {
    return console.findViewById(id);
  }

  private String text(int id) {
    return ((TextView) console.findViewById(id)).getText().toString();
  }

  private int onOffIcon() {
    // The resource id the drawable was created from tells icon_on from icon_off.
    return shadowOf(((ImageView) console.findViewById(R.id.on_off)).getDrawable()).getCreatedFromResId();
  }

  private Fragment page() {
    return console.getSupportFragmentManager().findFragmentById(R.id.contentview);
  }

  private static GridView shownGrid(VerticalTabHost picker) {
    // Inactive categories are hidden fragments, so the first one not hidden is taken as shown and
    // its root view is cast to GridView.
    for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
      if (!f.isHidden()) {
        return (GridView) f.getView();
      }
    }
    throw new AssertionError("no category shown");
  }
}
