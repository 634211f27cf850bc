/*
 * Robolectric tests of the scope screen's quick menu: sharing the screen image and wave data,
 * mailing the chosen file types, and opening a wave file that arrives through a WeChat SDK
 * message. Each test first calls connect, which starts a ScopeStandIn, goes from the start screen
 * to the scope screen and waits for the first frame. The scope and controller fields hold that
 * session for tearDown. The helpers quickMenu, mailIntent and mail repeat a user's taps and return
 * the dialog, the mail intent or its attached files.
 */
package ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ui.ScopeSession.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.file.FileImporter;
import com.brinodex.hybrid.controller.file.FileOutporter;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.utils.FileUtil;
import com.brinodex.hybrid.utils.FileUtil.FileType;
import com.brinodex.hybrid.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.ScopeStandIn;

/** Share, mail and WeChat from the scope screen's quick menu, and a wave file opened from WeChat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class ShareTest {

  /**
   * Set by connect, which every test calls first; tearDown closes it.
   */
  private ScopeStandIn scope;
  private ActivityController<OscActivity> controller;

  @After
  public void tearDown() {
    // Dismisses any dialog still showing, drops the app's socket, then closes the scope.
    ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).forEach(Dialog::dismiss);
    Osc.getInstance().removeSocket();
    scope.close();
  }

  @Test
  public void shareSendsScreenAndWaveAndClosingRunsTheScopeAgain() throws Exception {
    OscActivity osc = connect();
    // Item 0 opens the share dialog. While it is up the scope stops running, and waitFor waits for
    // that.
    Dialog share = quickMenu(osc, 0);
    waitFor(() -> !scope.running);

    // Other starts a chooser around an ACTION_SEND of the temp PNG. The temp PNG and JPEG must
    // both decode as images.
    share.findViewById(R.id.other_btn).performClick();
    Intent chooser = shadowOf(osc).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals(Uri.fromFile(FileUtil.getSaveTempPath(FileType.PNG)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    assertNotNull(BitmapFactory.decodeFile(FileUtil.getSaveTempPath(FileType.PNG).getPath()));
    assertNotNull(BitmapFactory.decodeFile(FileUtil.getSaveTempPath(FileType.JPEG).getPath()));

    // Social data writes the wave to the temp BIN file, which FileImporter can read back. With
    // WeChat absent this toasts, and the image button adds exactly one more toast.
    share.findViewById(R.id.social_data_btn).performClick();
    assertNotNull(new FileImporter().importWaveFormFile(FileUtil.getSaveTempPath(FileType.BIN)));
    assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
    int toasts = ShadowToast.shownToastCount();
    share.findViewById(R.id.social_image_btn).performClick();
    assertEquals(toasts + 1, ShadowToast.shownToastCount());

    // Dismissing the share dialog lets the scope run again. Pausing the screen afterwards leaves
    // the data room's loop flag at 2.
    share.dismiss();
    waitFor(() -> scope.running);
    controller.pause();
    assertEquals(2, Osc.getInstance().getOnlineDeviceModel().getDataRoom().getLoop_flag());
  }

  @Test
  public void mailAttachesTheTickedTypesWrittenUnderTheName() throws Exception {
    OscActivity osc = connect();
    // Ticking bin and png with the name wave attaches wave.bin and wave.png from the save folder,
    // in that order. The bin has the same datalen as the current frame.
    List<File> files = mail(osc, "wave", false, R.id.bin, R.id.png);
    assertEquals(List.of(FileUtil.getSaveFile("wave.bin"), FileUtil.getSaveFile("wave.png")), files);
    WaveFormFile bin = new FileImporter().importWaveFormFile(files.get(0));
    assertEquals(Osc.getInstance().getCurrent().datalen, bin.datalen);
    assertNotNull(BitmapFactory.decodeFile(files.get(1).getPath()));
    // Without "also save" no saving is reported, with a name or without one.
    mail(osc, "", false, R.id.png);
    assertFalse(ShadowToast.showedToast(osc.getString(R.string.text_save_success)));
  }

  @Test
  public void mailAttachmentNames() throws Exception {
    OscActivity osc = connect();
    // With save ticked and all five boxes, the files come in the order csv, bin, bmp, jpeg, png
    // and none is empty. The jpg box writes a .jpeg name.
    List<File> files = mail(osc, "w1", true, R.id.csv, R.id.bin, R.id.bmp, R.id.jpg, R.id.png);
    String[] names = new String[files.size()];
    for (int i = 0; i < names.length; i++) {
      names[i] = files.get(i).getName();
      assertTrue(names[i], files.get(i).length() > 0);
    }
    assertArrayEquals(new String[] {"w1.csv", "w1.bin", "w1.bmp", "w1.jpeg", "w1.png"}, names);
    assertNotNull(BitmapFactory.decodeFile(files.get(2).getPath()));

    // Saving without a name attaches nothing: a plain compose window opens.
    Intent plain = mailIntent(osc, "", true, R.id.csv);
    assertEquals(Intent.ACTION_SENDTO, plain.getAction());
    assertFalse(FileUtil.getSaveFile(".csv").exists());
  }

  @Test
  public void mailFromQuickMenuComposesWithoutAttachment() throws Exception {
    OscActivity osc = connect();
    // Item 2 of the menu is mail: it opens a bare mailto: SENDTO with no attachment.
    quickMenu(osc, 2);
    Intent mail = shadowOf(osc).getNextStartedActivity();
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals(Uri.parse("mailto:"), mail.getData());
  }

  @Test
  public void waveFileSharedThroughWechatOpensOffline() throws Exception {
    OscActivity osc = connect();
    // The current frame is saved to a file and the socket removed, so the file must open with no
    // scope connected.
    File file = FileUtil.getSaveFile("shared.bin");
    assertTrue(new FileOutporter().saveWaveFormFile(file, Osc.getInstance().getCurrent()));
    Osc.getInstance().removeSocket();

    // The SDK builds the intent a WeChat message would bring: a ShowMessageFromWX request holding
    // the file path, a wx_token_key entry and sendreq content, addressed to this app. send
    // returning true means it was started.
    WXAppExtendObject object = new WXAppExtendObject();
    object.filePath = file.getPath();
    ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
    req.message = new WXMediaMessage(object);
    MMessageActV2.Args args = new MMessageActV2.Args();
    args.targetPkgName = osc.getPackageName();
    args.bundle = new Bundle();
    req.toBundle(args.bundle);
    args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
    args.content = "weixin://sendreq";
    assertTrue(MMessageActV2.send(osc, args));
    Intent fromWechat = shadowOf(osc).getNextStartedActivity();

    // WXEntryActivity starts the scope screen and finishes. Online mode is then off, and the
    // current frame matches the saved file in datalen and in the bytes of its first wfs entry.
    WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWechat).setup().get();
    Intent next = shadowOf(entry).getNextStartedActivity();
    assertEquals(OscActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(entry.isFinishing());
    assertFalse(Osc.getInstance().isOnlineOscMode());
    WaveFormFile opened = Osc.getInstance().getCurrent(), saved = new FileImporter().importWaveFormFile(file);
    assertEquals(saved.datalen, opened.datalen);
    assertArrayEquals(saved.wfs.get(0).getByteBuffer().array(), opened.wfs.get(0).getByteBuffer().array());
  }

  /** Connects to the stand-in from the start screen and waits for the first frame. */
  private OscActivity connect() throws Exception {
    scope = ScopeStandIn.start(0);
    controller = ScopeSession.connect(ScopeSession.startScreen(), scope);
    // The first frame has arrived once Osc holds a current wave file.
    waitFor(() -> Osc.getInstance().getCurrent() != null);
    return controller.get();
  }

  /** Opens the footer's quick menu and taps an item; returns the latest dialog. */
  private static Dialog quickMenu(OscActivity osc, int item) {
    // The looper is run for 500 ms of looper time so the popup is shown before the list in the
    // latest popup window is read.
    osc.findViewById(R.id.footer_quick_op).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
        .getContentView().findViewById(R.id.listview);
    list.performItemClick(null, item, item);
    ScopeSession.idle();
    return ShadowDialog.getLatestDialog();
  }

  /** Share, Mail, ticks the boxes, types the name, confirms: returns the mail intent. */
  private static Intent mailIntent(OscActivity osc, String name, boolean save, int... boxes) {
    quickMenu(osc, 0).findViewById(R.id.mail_btn).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    for (int box : boxes) {
      ((CheckBox) dialog.findViewById(box)).setChecked(true);
    }
    ((CheckBox) dialog.findViewById(R.id.save)).setChecked(save);
    ((EditText) dialog.findViewById(R.id.filename_edit)).setText(name);
    dialog.findViewById(R.id.confirm).performClick();
    // This is whatever the confirm started, which is null if it started nothing.
    return shadowOf(osc).getNextStartedActivity();
  }

  /**
   * Expects a SEND_MULTIPLE intent and turns the path of each EXTRA_STREAM Uri into a File, in the
   * intent's order.
   */
  private static List<File> mail(OscActivity osc, String name, boolean save, int... boxes) {
    Intent mail = mailIntent(osc, name, save, boxes);
    assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
    List<File> files = new ArrayList<>();
    for (Uri uri : mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
      files.add(new File(uri.getPath()));
    }
    return files;
  }
}
