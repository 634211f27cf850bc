/*
 * Checks the rules the connected screens rest on, mostly below the UI. GetDataRun reads frames
 * over a socket from a ScopeStandIn, and FileImporter parses the JSON header, the measurements and
 * the samples. DeviceFactory maps model codes to device classes, and the start screen is driven
 * into failing connects. Each test gets its own ScopeStandIn from setUp, and tearDown ends it
 * through ScopeSession. Some steps set state on the Osc singleton, such as resetOfflineModel and
 * the measure model's firstMeasure flag, and the next getData result depends on it.
 */
package ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ui.ScopeSession.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.file.FileImporter;
import com.brinodex.hybrid.controller.file.FileOutporter;
import com.brinodex.hybrid.model.define.TriggerForm;
import com.brinodex.hybrid.model.define.WaveForm;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.model.define.object.DeviceInformation;
import com.brinodex.hybrid.model.define.object.GetDataRun;
import com.brinodex.hybrid.model.define.object.device.DeviceFactory;
import com.brinodex.hybrid.model.define.object.device.Idn;
import com.brinodex.hybrid.utils.FileUtil;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.ScopeStandIn;

/** The rules the connected jobs rest on: reading frames, choosing the model, failing to connect. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class ScopeRulesTest {
  private ScopeStandIn scope;

  @Before
  public void setUp() throws Exception {
    scope = ScopeStandIn.start(0);
  }

  @After
  public void tearDown() {
    ScopeSession.end(scope);
  }

  @Test
  public void framesFromTheScopeParse() throws Exception {
    // Non-default settings make each one visible in the parsed frame: time offset 30, channel 2
    // hidden, and trigger on channel index 1 at level 0.5, expected as 500mV.
    scope.hOffset = 30;
    scope.display[1] = false;
    scope.triggerSource = 1;
    scope.triggerLevel = 0.5;
    try (Socket s = new Socket("127.0.0.1", scope.port())) {
      GetDataRun device = new GetDataRun(s.getInputStream(), s.getOutputStream());
      WaveFormFile f = device.getData(null);
      WaveForm ch1 = f.getWaveForm(0);
      TriggerForm tf = f.getTf();
      // All fields are joined into one string, so a failure shows every value at once, for example
      // horTrgPos 30, ch1 pos0 100 and 760 samples.
      assertEquals(scope.timebaseLabel() + " 30 DC 1X " + scope.vdivLabel(0) + " 100 true false 760 1 500mV",
          f.deviceInfo.Timebase[f.tb] + " " + f.horTrgPos + " " + ch1.coupling + " " + f.deviceInfo.txtProbeRate[ch1.probe]
          + " " + f.deviceInfo.txtVoltbase[ch1.vb] + " " + ch1.pos0 + " " + ch1.on + " " + f.getWaveForm(1).on
          + " " + ch1.getIntBuffer().remaining() + " " + tf.triggerChl + " " + tf.level);
      // A frame missing a required key is dropped; a timebase the model lacks is not found.
      ByteBuffer head = device.WR(GetDataRun.send_head);
      // Only the first limit() bytes of the reply's backing array are decoded as UTF-8.
      String json = new String(head.array(), 0, head.limit(), StandardCharsets.UTF_8);
      FileImporter importer = new FileImporter();
      // Renaming RUNSTATUS removes a required key, so parsing returns null. Replacing the timebase
      // label with 3us parses but gives tb -1.
      assertNull(importer.parseJSONTEXT(json.replace("RUNSTATUS", "STATUS"), null));
      assertEquals(-1, importer.parseJSONTEXT(json.replace(scope.timebaseLabel(), "3us"), null).tb);
      // Measurements: every channel of the shown frame's model, the keys in the device's order.
      Osc.getInstance().resetOfflineModel(f);
      Osc.getInstance().getMeasureModel().firstMeasure = true;
      WaveFormFile m = device.getData(null);
      assertEquals(2, m.mvs.size());
      assertArrayEquals(ScopeStandIn.MEASURE_KEYS, m.mvs.get(1).keys);
      assertTrue(m.mvs.get(0).measure[0].endsWith("Hz"));
      // TCP may deliver a length prefix in pieces: here at most 3 bytes a read.
      InputStream pieces = new FilterInputStream(s.getInputStream()) {
        @Override
        public int read(byte[] b, int off, int len) throws IOException {
          // Each read is capped at 3 bytes, so a 4-byte length prefix arrives in two reads and
          // must still be joined.
          return super.read(b, off, Math.min(len, 3));
        }
      };
      WaveFormFile split = new GetDataRun(pieces, s.getOutputStream()).getData(null);
      assertEquals(760, split.getWaveForm(0).getIntBuffer().remaining());
      // A measurement reply without a length drops the frame, and measurements are asked again.
      ByteBuffer frame = ByteBuffer.allocate(head.limit() + 12).order(ByteOrder.LITTLE_ENDIAN);
      frame.putInt(head.limit()).put(head.array(), 0, head.limit());
      Osc.getInstance().getMeasureModel().firstMeasure = true;
      assertNull(new GetDataRun(new ByteArrayInputStream(frame.array()), new ByteArrayOutputStream()).getData(null));
      assertTrue(Osc.getInstance().getMeasureModel().firstMeasure);
    }
    // "value,ON" switches an item on; a missing channel keeps the channels read before it.
    WaveFormFile f = new FileImporter().parseMeausre("{\"CH1\":{\"FREQuency\":\"1.00kHz,ON\",\"PKPK\":\"3.00V\"}}",
        new WaveFormFile(), false);
    assertEquals(1, f.mvs.size());
    assertArrayEquals(new String[] {"1.00kHz", "3.00V"}, f.mvs.get(0).measure);
    assertArrayEquals(new boolean[] {true, false}, f.mvs.get(0).measureSw);
    // Samples: 16-bit little-endian, sign-extended; an odd last byte is dropped.
    WaveForm w = new WaveForm(0);
    // Bytes 0x34, 0x12 give 0x1234. Bytes 0xF0, 0xFF give 0xFFF0, which is -16 after sign
    // extension. The trailing 7 has no partner byte.
    w.setByteBuffer(ByteBuffer.wrap(new byte[] {0x34, 0x12, (byte) 0xF0, (byte) 0xFF, 7}));
    assertEquals(IntBuffer.wrap(new int[] {0x1234, -16}), w.getIntBuffer());
  }

  @Test
  public void deviceFactoryChoosesTheModelFromItsCode() {
    // code, class, channels, timebase steps; codes of 3 or fewer characters go by the IDN name
    String[][] cases = {{"310201000", "XDS3102", "2", "36"}, {"310204000", "XDS3102", "2", "37"},
        {"310401000", "XDS3104", "4", "37"},
        {"320201000", "XDS3202", "2", "37"}, {"320401000", "XDS3204", "4", "37"},
        {"330201000", "XDS3302", "2", "37"}, {"306201000", "XDS3062", "2", "36"},
        {"306400000", "XDS3104", "4", "36"}, {"307201000", "XDS3104", "4", "37"},
        {"399201000", "XDS3102", "2", "36"}, {"510201000", "TAO_2", "2", "36"},
        {"510401000", "TAO_4", "4", "36"}, {"", "XDS3302", "2", "37"}, {"->", "TAO_4", "4", "36"}};
    // The IDN strings are used in order by the two short codes: the empty code takes the first and
    // "->" the second.
    String[] names = {"OWON,XDS3302,1,v1", "OWON,TAO5074,1,v1"};
    int name = 0;
    for (String[] c : cases) {
      // Long codes get an empty IDN, so only the code chooses the class.
      Idn idn = new Idn(c[0].length() > 3 ? "" : names[name++]);
      idn.setRealModel(c[0]);
      DeviceInformation d = DeviceFactory.getDevice(idn);
      // The code is the assertion message, which names the failing case.
      assertEquals(c[0], "DeviceInfo_" + c[1], d.getClass().getSimpleName());
      assertEquals(c[0], Integer.parseInt(c[2]), d.maxChannelsNumber);
      assertEquals(c[0], Integer.parseInt(c[3]), d.Timebase.length);
    }
    // These two codes match no model, so getDevice returns null.
    for (String unknown : new String[] {"510301000", "410201000"}) {
      Idn idn = new Idn("");
      idn.setRealModel(unknown);
      assertNull(DeviceFactory.getDevice(idn));
    }
  }

  @Test
  public void theTriggerDrawerOnASavedFileSendsNothing() throws Exception {
    // A frame read from the ScopeStandIn is saved first, so the file list has a row to open.
    File saved = new File(FileUtil.getFileDir(), "scope.bin");
    try (Socket s = new Socket("127.0.0.1", scope.port())) {
      WaveFormFile f = new GetDataRun(s.getInputStream(), s.getOutputStream()).getData(null);
      assertTrue(new FileOutporter().saveWaveFormFile(saved, f));
    }
    StartActivity start = ScopeSession.startScreen();
    start.findViewById(R.id.startOpenFile).performClick();
    ScopeSession.idle();
    ListView files = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
    files.performItemClick(files.getChildAt(0), 0, 0);
    // The screen is built from the intent the start screen launched for the picked file.
    OscActivity osc = Robolectric.buildActivity(OscActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    // This is the count of commands seen so far; picking a trigger source on the file view must
    // add none.
    int commands = scope.lastCommands().size();
    ListView rows = osc.findViewById(R.id.left_drawer);
    rows.performItemClick(null, 3, 3);
    ScopeSession.idle();
    assertFalse(Osc.getInstance().isOnlineOscMode());
    assertEquals(commands, scope.lastCommands().size());
  }

  @Test
  public void aRejectedAddressOrNothingListeningStaysOnTheStartScreen() throws Exception {
    StartActivity start = ScopeSession.startScreen();
    // 256 does not fit in an IPv4 octet, so the address is rejected with a toast.
    ScopeSession.typeAddress(start, "256.0.0.1", "5025");
    ScopeSession.idle();
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_invaild_ip_address),
        ShadowToast.getTextOfLatestToast());
    int port;
    // Binding a loopback port and then closing it yields a port number with nothing listening.
    try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      port = free.getLocalPort();
    }
    Dialog connect = ScopeSession.typeAddress(start, "127.0.0.1", String.valueOf(port));
    // the progress shows during the attempt; after the failure the dialog closes
    assertEquals(View.VISIBLE, connect.findViewById(R.id.connect_connecting).getVisibility());
    String cannot = RuntimeEnvironment.getApplication().getString(R.string.cannot_connect);
    waitFor(() -> cannot.equals(ShadowToast.getTextOfLatestToast()) && !connect.isShowing());
    assertNull(shadowOf(start).getNextStartedActivity());
    // no connected mode and no data loop without a socket
    assertFalse(Osc.getInstance().isOnlineOscMode());
    assertNull(Osc.getInstance().getOnlineDeviceModel());
  }

  @Test
  public void aScopeThatStopsReplyingShowsTheReceiveFailure() throws Exception {
    // The scope answers through a relay that later passes no more commands on.
    AtomicBoolean silent = new AtomicBoolean();
    // Frames pass through this relay, so the test can cut the requests without closing either
    // socket.
    ServerSocket relay = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    new Thread(() -> {
      // Replies from the device to the app always pass through; requests from the app stop
      // reaching the device once silent is set.
      try (Socket app = relay.accept(); Socket dev = new Socket("127.0.0.1", scope.port())) {
        new Thread(() -> pump(dev, app, null)).start();
        pump(app, dev, silent);
      } catch (Exception e) {
        // the app went away
      }
    }).start();
    StartActivity start = ScopeSession.startScreen();
    ScopeSession.typeAddress(start, "127.0.0.1", String.valueOf(relay.getLocalPort()));
    Intent[] next = new Intent[1];
    waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
    OscActivity osc = Robolectric.buildActivity(OscActivity.class, next[0]).setup().get();
    waitFor(() -> Osc.getInstance().getCurrent() != null);
    // Silence starts only after the first frame, so the connect itself succeeds.
    silent.set(true);
    String fail = osc.getString(R.string.data_receive_fail);
    waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
    // A receive failure shows its toast but leaves the screen open.
    assertFalse(osc.isFinishing());
    relay.close();
  }

  private static void pump(Socket from, Socket to, AtomicBoolean silent) {
    byte[] b = new byte[65536];
    try {
      // A read of -1 at end of stream ends the loop. While silent is set, bytes are still read but
      // not forwarded.
      for (int n; (n = from.getInputStream().read(b)) > 0; ) {
        if (silent == null || !silent.get()) {
          to.getOutputStream().write(b, 0, n);
        }
      }
    } catch (Exception e) {
      // closed
    }
  }
}
