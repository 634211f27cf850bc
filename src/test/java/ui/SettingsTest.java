/*
 * Robolectric tests for the start screen's Settings dialog, the update check, the About screen,
 * the notification shown while the scope screen is stopped, and the disconnect time. They check
 * what the app saves in UserConfig, which activities it starts, and which dialogs or toasts it
 * shows. Private helpers do the shared taps: openSettings, openLanguages, pickLanguage (which
 * follows the restart to a new start screen) and nextStarted. Each test builds its own screens
 * through ScopeSession. Work done off the main thread is awaited with waitFor, which runs the main
 * looper until a condition holds or ten seconds pass.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ui.ScopeSession.idle;
import static ui.ScopeSession.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.config.UserConfig;
import com.brinodex.hybrid.utils.FileUtil;
import com.brinodex.hybrid.utils.LanguageUtil;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.ScopeStandIn;
import standin.UpdateStandIn;

/** J20 settings, J21 update check, J22/J12 About, J19 background notification, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

  /**
   * Taps the start screen's settings button and runs the looper so the dialog it opens is shown.
   * It returns the newest dialog, so the click must open one.
   */
  private static Dialog openSettings(StartActivity start) {
    start.findViewById(R.id.settingbtn).performClick();
    idle();
    return ShadowDialog.getLatestDialog();
  }

  /**
   * Takes the next intent the activity started off Robolectric's queue and checks its target
   * class. If nothing was started, the intent is null and getComponent throws, so the caller's tap
   * must start an activity first.
   */
  private static Intent nextStarted(Activity from, Class<?> expected) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(expected.getName(), intent.getComponent().getClassName());
    return intent;
  }

  /** Settings > Language > the row > OK: the language is saved and the start screen restarts in it. */
  private static ActivityController<StartActivity> pickLanguage(ActivityController<StartActivity> controller,
      Dialog settings, int row) throws Exception {
    StartActivity start = controller.get();
    // The language list is the newest dialog, opened on top of Settings by openLanguages. The row
    // index is also the index that gets saved: in the first test, row 2 is French and is passed as
    // LanguageUtil.FR.
    ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
    list.performItemClick(null, row, row);
    idle();
    // Picking a row does not switch at once. It opens a confirm dialog whose text must be the
    // restart message before its OK is tapped.
    Dialog restart = ShadowDialog.getLatestDialog();
    assertEquals(start.getString(R.string.text_restart_app),
        ((TextView) restart.findViewById(R.id.text)).getText().toString());
    restart.findViewById(R.id.confirm).performClick();
    idle();
    // The index is read back from the saved UserConfig file rather than the in-memory config,
    // which proves it was written. The Settings dialog must be closed by then.
    assertEquals(row, FileUtil.getObj(UserConfig.class).getLanguageIndex());
    assertFalse(settings.isShowing());

    // The relaunch carries only FLAG_ACTIVITY_CLEAR_TOP and QUIT=false. Reading QUIT with a
    // default of true makes the check fail if the extra is missing.
    Intent back = nextStarted(start, StartActivity.class);
    assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
    assertFalse(back.getBooleanExtra("QUIT", true));
    assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP,
        start.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
    controller.newIntent(back); // singleTop: the running start screen receives it
    // Delivering the relaunch intent finishes the old screen, which then starts a fresh start
    // screen. That second started intent is the one built and returned.
    assertTrue(start.isFinishing());
    return Robolectric.buildActivity(StartActivity.class, nextStarted(start, StartActivity.class)).setup();
  }

  /** Opens Settings and its language list; returns the Settings dialog. */
  private static Dialog openLanguages(StartActivity start) {
    Dialog settings = openSettings(start);
    settings.findViewById(R.id.language_btn).performClick();
    idle();
    return settings;
  }

  @Test
  public void settingsSaveTheTimeAndRestartTheStartScreenInTheChosenLanguage() throws Exception {
    ScopeSession.english();
    // The controller is kept, not just the activity, so pickLanguage can hand the relaunch intent
    // to this same running screen.
    ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
    Dialog settings = openLanguages(controller.get());
    ((EditText) settings.findViewById(R.id.time_edit)).setText("2000");
    // Typing in the time field saves at once, without any OK. The 2000 is read back from the saved
    // file.
    assertEquals(2000, FileUtil.getObj(UserConfig.class).getDisconnectTime());
    ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
    // Position 2 of the list is French, matching the LanguageUtil.FR row picked next.
    assertEquals("French", list.getAdapter().getItem(2));
    controller = pickLanguage(controller, settings, LanguageUtil.FR);
    StartActivity again = controller.get();
    // The rebuilt screen applies the saved index: its locale is French and its connect label is
    // the French text.
    assertEquals(Locale.FRENCH, again.getResources().getConfiguration().getLocales().get(0));
    assertEquals("Connecter", ((TextView) again.findViewById(R.id.startConnect)).getText().toString());

    // from the French screen on to Italian
    controller = pickLanguage(controller, openLanguages(again), LanguageUtil.IT);
    // Switching again from the French screen to Italian checks that the change also works from a
    // non-English screen, for two labels.
    assertEquals("Connetti", ((TextView) controller.get().findViewById(R.id.startConnect)).getText().toString());
    assertEquals("Impostazioni", ((TextView) controller.get().findViewById(R.id.settingbtn)).getText().toString());
  }

  @Test
  public void updateCheckOffersTheNewerVersionAndDownloadsItsApk() throws Exception {
    // Going by the assertions below, newest sets the version the server offers and apkUrl the APK
    // link the app downloads.
    try (UpdateStandIn server = UpdateStandIn.start()) {
      server.newest = "1.1";
      server.apkUrl = "http://update.vendor.example:3000/apk/app-1.1.apk";
      StartActivity start = ScopeSession.startScreen();
      openSettings(start).findViewById(R.id.update_btn).performClick();
      // Tapping Update first shows a checking dialog. waitFor runs the looper until a different
      // alert dialog becomes the latest, and the first must be gone by then.
      AlertDialog check = ShadowAlertDialog.getLatestAlertDialog();
      assertTrue(check.isShowing());
      waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != check);
      assertFalse(check.isShowing());
      // The request names the platform and the app's own version, 1.0, as query parameters.
      assertEquals("/XDS/v1/app/update.php?pf=android&v=1.0", server.lastRequest);
      AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
      // The offer text is the old-version message, a newline, then the newest version, here
      // "\n1.1".
      assertEquals(start.getString(R.string.update_msg_versionOld) + "\n1.1",
          shadowOf(notice).getMessage().toString());
      // Accepting queues exactly one DownloadManager request, for the APK URL.
      notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      idle();
      DownloadManager dm = (DownloadManager) start.getSystemService(Context.DOWNLOAD_SERVICE);
      assertEquals(1, shadowOf(dm).getRequestCount());
      assertEquals(server.apkUrl, shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

      // The download completes into update.apk; an APK of this app with its signature is offered
      // for install, another one is not.
      File apk = new File(start.getExternalFilesDir(""), "update.apk");
      // The file gets two bytes. The package info the app reads for it comes from
      // setPackageArchiveInfo below, not from this content.
      Files.write(apk.toPath(), new byte[] {'P', 'K'});
      shadowOf(shadowOf(dm).getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
      // The installed app is given signature ours. The loop then reports the archive first with
      // ours and then with another signature, sending a download-complete broadcast for id 0 each
      // time.
      Signature ours = new Signature("0a0b");
      PackageManager pm = start.getPackageManager();
      shadowOf(pm).getInternalMutablePackageInfo(start.getPackageName()).signatures = new Signature[] {ours};
      PackageInfo archive = new PackageInfo();
      archive.packageName = start.getPackageName();
      for (Signature signed : new Signature[] {ours, new Signature("0c0d")}) {
        archive.signatures = new Signature[] {signed};
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
        start.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        idle();
      }
      // After both broadcasts the title shows the finish text, and exactly one install intent was
      // started: a VIEW of the file's Uri. So only the archive with the matching signature is
      // offered.
      assertEquals(start.getString(R.string.update_title_finish), start.getTitle().toString());
      Intent install = shadowOf(start).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, install.getAction());
      assertEquals(Uri.fromFile(apk), install.getData());
      assertNull(shadowOf(start).getNextStartedActivity());
    }
  }

  @Test
  public void updateCheckToastsWhenUpToDateAndWhenTheServerIsDown() throws Exception {
    StartActivity start = ScopeSession.startScreen();
    Dialog settings = openSettings(start);
    // While the update server answers, the check reports that the app is up to date.
    try (UpdateStandIn server = UpdateStandIn.start()) {
      settings.findViewById(R.id.update_btn).performClick();
      waitFor(() -> ShadowToast.getLatestToast() != null);
      assertEquals(start.getString(R.string.update_msg_versionNew), ShadowToast.getTextOfLatestToast());
    }
    // reset clears the earlier toast, so waitFor waits for a new one. With the server closed, the
    // same button yields the fetch-failure toast, and the checking dialog must be dismissed.
    ShadowToast.reset();
    settings.findViewById(R.id.update_btn).performClick();
    waitFor(() -> ShadowToast.getLatestToast() != null);
    assertEquals(start.getString(R.string.update_msg_getInfoFail), ShadowToast.getTextOfLatestToast());
    assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

    // a server answering an empty body or an error page in place of the update info
    for (String body : new String[] {"", "<html><body>Service unavailable</body></html>"}) {
      // A plain HttpServer on the update port answers every path with 200 and the given body. Both
      // an empty body and an HTML page must count as a failed fetch.
      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", UpdateStandIn.PORT), 0);
      server.createContext("/", exchange -> {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // For HttpServer, -1 means no body; 0 would mean a chunked body of unknown length.
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
      });
      server.start();
      try {
        ShadowToast.reset();
        settings.findViewById(R.id.update_btn).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(start.getString(R.string.update_msg_getInfoFail), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
      } finally {
        // stop(0) frees the port at once so the next iteration can bind it again.
        server.stop(0);
      }
    }
  }

  /**
   * However About is reached, it shows " V1.0" with a leading space. The version row is visible
   * and the four contact rows are GONE.
   */
  private static void assertAboutShowsVersionOnly(Intent intent) {
    Activity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
    assertEquals(" V1.0", ((TextView) about.findViewById(R.id.VersionText)).getText().toString());
    assertTrue(about.findViewById(R.id.version_layout).isShown());
    for (int row : new int[] {R.id.email_layout, R.id.sina_layout, R.id.qq_layout, R.id.website_layout}) {
      assertEquals(View.GONE, about.findViewById(row).getVisibility());
    }
  }

  @Test
  public void aboutFromTheStartScreenSettings() {
    StartActivity start = ScopeSession.startScreen();
    openSettings(start).findViewById(R.id.about_btn).performClick();
    assertAboutShowsVersionOnly(nextStarted(start, AboutActivity.class));
  }

  /**
   * The qualifiers give a screen 640dp wide and 360dp high for the scope screen's layout.
   */
  @Test
  @Config(qualifiers = "w640dp-h360dp")
  public void aboutFromTheScopeScreenSettingTab() throws Exception {
    ScopeStandIn scope = ScopeStandIn.start(0);
    try {
      OscActivity osc = ScopeSession.connect(ScopeSession.startScreen(), scope).get();
      // The header's setting button opens the setting tab. idle lets the tab show before About is
      // tapped.
      osc.findViewById(R.id.main_header_home_setting).performClick();
      idle();
      osc.findViewById(R.id.main_header_setting_about).performClick();
      assertAboutShowsVersionOnly(nextStarted(osc, AboutActivity.class));
    } finally {
      scope.close();
    }
  }

  @Test
  @Config(qualifiers = "w640dp-h360dp")
  public void stoppedScopeScreenNotifiesAfterTheDelayAndItsActionsWork() throws Exception {
    ScopeStandIn scope = ScopeStandIn.start(0);
    try {
      ActivityController<OscActivity> controller = ScopeSession.connect(ScopeSession.startScreen(), scope);
      OscActivity osc = controller.get();
      NotificationManager nm = (NotificationManager) osc.getSystemService(Context.NOTIFICATION_SERVICE);
      // The delay is set to 300 ms before the screen stops. Looper time is then advanced by hand:
      // there is no notification at 290 ms, and one with id R.string.app_name appears at 300 ms.
      Osc.getInstance().getUserConfig().setDisconnectTime(300);
      controller.pause().stop();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(290));
      assertEquals(0, shadowOf(nm).size());
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      Notification n = shadowOf(nm).getNotification(R.string.app_name);
      assertNotNull(n);

      // The notification's RemoteViews are inflated into a FrameLayout so its buttons can be
      // clicked. Cancel removes the notification but keeps the screen; confirm closes the scope
      // connection, so the server counts one closed, and finishes the screen.
      View views = n.contentView.apply(osc, new FrameLayout(osc));
      views.findViewById(R.id.cancel).performClick();
      idle();
      assertNull(shadowOf(nm).getNotification(R.string.app_name));
      assertFalse(osc.isFinishing());

      views.findViewById(R.id.confirm).performClick();
      waitFor(() -> scope.connectionsClosed.get() == 1);
      assertTrue(osc.isFinishing());
    } finally {
      scope.close();
    }
  }

  @Test
  public void disconnectTimeIsMillisecondsCappedAt5000() throws Exception {
    UserConfig config = Osc.getInstance().getUserConfig();
    // Before any edit the practical disconnect time is 5000 ms.
    assertEquals(5000, config.getPracticalDisconnectTime());
    EditText time = (EditText) openSettings(ScopeSession.startScreen()).findViewById(R.id.time_edit);
    // Typing 7000 makes the field rewrite itself to 5000, and the saved config reads 5000. The
    // save must leave the UserConfig file closed.
    time.setText("7000");
    assertEquals("5000", time.getText().toString());
    assertEquals(5000, FileUtil.getObj(UserConfig.class).getPracticalDisconnectTime());
    assertFalse(ScopeSession.isOpen(FileUtil.getSaveObjFile("UserConfig")));
    // Clearing the field leaves the stored time at 5000, not zero.
    time.setText("");
    assertEquals(5000, config.getDisconnectTime());
  }

  @Test
  public void preferenceScreenTakesAnEmptyOrHugeTimeAndSurvivesRecreation() {
    UserConfig config = Osc.getInstance().getUserConfig();
    // The empty entry must keep this value.
    int before = config.getDisconnectTime();
    ActivityController<PreferenceActivity> controller = Robolectric.buildActivity(PreferenceActivity.class).setup();
    idle();
    // Row 0 opens the setting_time EditTextPreference dialog. An empty entry keeps the old time,
    // while 99999999999, beyond int range, is stored as Integer.MAX_VALUE.
    for (String typed : new String[] {"", "99999999999"}) {
      ((ListView) controller.get().findViewById(android.R.id.list)).performItemClick(null, 0, 0);
      idle();
      EditTextPreference time = (EditTextPreference) ((PreferenceFragment) controller.get().getFragmentManager()
          .findFragmentById(android.R.id.content)).findPreference("setting_time");
      time.getEditText().setText(typed);
      ((AlertDialog) time.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      idle();
      assertEquals(typed.isEmpty() ? before : Integer.MAX_VALUE, config.getDisconnectTime());
    }
    // After recreation the preference list must be rebuilt with an adapter.
    controller.recreate();
    idle();
    assertNotNull(((ListView) controller.get().findViewById(android.R.id.list)).getAdapter());
  }

  @Test
  public void languageIndexChoosesTheLocaleOfTheListEntry() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    String[] names = activity.getResources().getStringArray(R.array.language_array);
    // Index i must select the locale of the i-th language_array entry. Index 6, one past the six
    // names, must fall back to English.
    Locale[] expected = {Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE, Locale.FRENCH, Locale.ITALIAN,
        new Locale("nl"), new Locale("pl"), Locale.ENGLISH}; // an unknown index falls back to English
    assertEquals(expected.length - 1, names.length);
    for (int i = 0; i < expected.length; i++) {
      LanguageUtil.changeLanguage(activity, i);
      Locale chosen = activity.getResources().getConfiguration().getLocales().get(0);
      assertEquals(expected[i], chosen);
      // Each name starts with its locale's English display name, for example "French" for
      // Locale.FRENCH. The fallback index has no name, so it is skipped.
      assertTrue(i == names.length || names[i].startsWith(chosen.getDisplayLanguage(Locale.ENGLISH)));
    }
  }
}
