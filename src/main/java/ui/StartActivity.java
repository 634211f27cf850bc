/*
 * Start screen from which the user connects to a device, opens a waveform file or changes
 * settings. The connect and open-file buttons first request external storage write permission,
 * then show ConnectDialog or FileDialog. loadFile turns a chosen file into the offline model and
 * opens OscActivity. onNewIntent handles the restart intent sent after a language change, and the
 * back key needs two presses within 2 s to close the app.
 */
package ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.file.FileImporter;
import com.brinodex.hybrid.controller.service.OscNotification;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;

import ui.dialog.ConnectDialog;
import ui.dialog.FileDialog;

/**<pre>
 *  <b>Description: </b></br> 开始界面
 * </pre>
 */
@ContentView(R.layout.start_layout)
public class StartActivity extends BaseActivity{

	private boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * identify 1 opens FileDialog and any other value opens ConnectDialog, but only once the
	 * permission is granted; a denial only shows a toast.
	 */
	private void requestPermissions(final int identify) {
		final RxPermissions rxPermissions = new RxPermissions(this);
		rxPermissions
				.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.subscribe(new Consumer<Permission>() {
					@Override
					public void accept(Permission permission) { // will emit 1 Permission object
						if (permission.granted) {
							// `permission.name` is granted !
							if(identify == 1){
								new FileDialog(StartActivity.this).show();
							}else{
								new ConnectDialog(StartActivity.this).show();
							}
						} else if (permission.shouldShowRequestPermissionRationale) {
							// Denied permission without ask never again
							ToastUtil.show(StartActivity.this,getResources().getString(R.string.refuse));
						} else {
							// Denied permission with ask never again
							// Need to go to the settings
							ToastUtil.show(StartActivity.this,getResources().getString(R.string.no_longer_ask));
						}
					}
				});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Flags are compared with ==, so only an intent whose flags are exactly
		// FLAG_ACTIVITY_CLEAR_TOP triggers this. The instance finishes, and a new StartActivity
		// starts unless QUIT is true; a missing extra counts as false.
		if(intent.getFlags() == Intent.FLAG_ACTIVITY_CLEAR_TOP){
			finish();
			if(!intent.getBooleanExtra("QUIT", false))
				startActivity(new Intent(this,StartActivity.class));
		}
		super.onNewIntent(intent);
	}

	@OnClick(R.id.startConnect)
	public void startConnect(View v) {
		requestPermissions(2);
	}

	@OnClick(R.id.startOpenFile)
	public void startOpenFile(View v) {
		requestPermissions(1);
	}

	@OnClick(R.id.settingbtn)
	public void startSetting(View v) {
		new SettingDialog(this).show();
	}

	/**
	 * Shows the given fragment through the support fragment manager, with an empty tag.
	 */
	public void showDialog(DialogFragment dialog){
		dialog.show(getSupportFragmentManager(), "");
	}

	public void toOsc(){
		Intent intent = new Intent(this,OscActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Clears the OscNotification notification when this screen is destroyed.
		OscNotification.deleteNotification(this);
		super.onDestroy();
	}

	public void loadFile(File file){
		Toast.makeText(this, "load "+file, Toast.LENGTH_SHORT).show();
		WaveFormFile waveFormFile = null;
		// A missing path or a directory skips the import and leaves waveFormFile null.
		if(file.exists() && file.isFile()){
			waveFormFile = new FileImporter().importWaveFormFile(file);
		}
		// A null import result keeps the user on this screen, with only the toast shown.
		if(waveFormFile != null){
			Osc.getInstance().resetOfflineModel(waveFormFile);
			toOsc();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exit();
			// Returning false without calling super keeps the default back handling from finishing
			// the screen.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit(){
		// The first press arms the exit and schedules a reset after 2000 ms; a second press before
		// then finishes and ends the process. Presses at 0 ms and 1500 ms exit, while presses at 0
		// ms and 2500 ms only show the toast again.
		if(!isExit){
			isExit = true;
			Toast.makeText(getApplicationContext(),R.string.exit, Toast.LENGTH_SHORT)
					.show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}else{
			finish();
			System.exit(0);
		}
	}

	/**
	 * Any message clears isExit; the only sender shown is the delayed message from exit().
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

}
