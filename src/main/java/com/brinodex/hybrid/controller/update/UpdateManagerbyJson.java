/*
 * Downloads an update package through the system DownloadManager and opens the installer when the
 * download finishes. The constructor registers a receiver for download-complete broadcasts.
 * downloadApk enqueues a request saved as update.apk in the app's external files directory and
 * stores its id. When a completion broadcast carries that id, installApk checks that the file
 * exists and that its package name and signatures match the running app before starting an install
 * view intent. The context must be an Activity, because the window title is updated on it.
 */
package com.brinodex.hybrid.controller.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Log;

import com.brinodex.hybird.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateManagerbyJson {
	private static final boolean Debug = true;
	private static final String TAG = "UpdateManagerbyJson";
	private Context mContext;
	private String apkurl;
	/**
	 * The id returned by enqueue; completion broadcasts for any other download id are ignored.
	 */
	private long mDownloadReference;
	private DownloadManager manager;
	private DownloadCompleteReceiver mReceiver;

	private static void MSG_DEBUG(String msg) {
		if (Debug) {
			Log.d(TAG, "[ UpdateManagerbyJson ] :: " + msg);
		}
	}

	private static void MSG_ERROR(String msg) {
		if (Debug) {
			Log.e(TAG, "[ Multimeter ][ UpdateManagerbyJson ] :: "+ "Error :: " + msg);
		}
	}

	public UpdateManagerbyJson(Context context,String url) {
		mContext = context;
		apkurl = url;
		manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		IntentFilter completeFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		mReceiver = new DownloadCompleteReceiver();
		// Each instance registers its own receiver here; it stays active until unregisterReceiver
		// is called.
		mContext.registerReceiver(mReceiver, completeFilter);
	}


	public void showNoticeDialog(String des) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.update_title_updateDlg);
		builder.setMessage(des);
		builder.setPositiveButton(R.string.update_btn_download, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downloadApk();
			}
		});
		builder.setNegativeButton(R.string.update_btn_cancle, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	public void downloadApk() {
		 Uri uri = Uri.parse(apkurl);  
         DownloadManager.Request request = new DownloadManager.Request(uri);  
         // 设置允许使用的网络类型，这里是移动网络和wifi都可以    
         request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);   
         request.setTitle(mContext.getString(R.string.update_btn_download));   
         // saved as update.apk in the app's external files directory
         request.setDestinationInExternalFilesDir(mContext, "", "update.apk");  
 		 // enqueue returns at once, and the download proceeds in the system service.
 		 mDownloadReference = manager.enqueue(request);  
 		((Activity) mContext).setTitle(mContext.getString(R.string.update_btn_download)+"...");
	}

	public void installApk() {
		String path;
		// The download manager gives null when this download has not completed successfully, so
		// nothing is installed.
		Uri downloadedUri = manager.getUriForDownloadedFile(mDownloadReference);
		if (downloadedUri == null) {
			return;
		}
		// Rebuilt from the same directory and file name passed to
		// setDestinationInExternalFilesDir, so the two must change together.
		path=new File(mContext.getExternalFilesDir(""), "update.apk").getPath();
		MSG_DEBUG("Path:"+path);
		File apkfile = new File(path); 
		if (!apkfile.exists()) {
			return;
		}
		if (!isSignedLikeInstalledApp(apkfile.getPath())) {
			MSG_ERROR("package name or signature does not match installed app");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/**
	 * Requires the archive to name this app's package and to carry exactly the same set of
	 * signatures as the installed app, in any order. Missing package info or signatures on either
	 * side returns false.
	 */
	private boolean isSignedLikeInstalledApp(String archivePath) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Comparing sets ignores signature order; an archive with the same package name but a
			// different certificate gives unequal sets.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private class DownloadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction(); 
			if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {  
				// get complete id
				long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
				// Only the download this instance enqueued triggers installation.
				if (mDownloadReference == completeDownloadId) {
					((Activity) mContext).setTitle(mContext.getString(R.string.update_title_finish));
					MSG_DEBUG("download finish");
					installApk();
				}
			}
		}
	}

	public void unregisterReceiver() {
		// Skipped when no receiver was created.
		if (mReceiver != null)
			mContext.unregisterReceiver(mReceiver);
	}

	/**
	 * Re-registers the same receiver, pairing with unregisterReceiver so it can be detached and
	 * attached again.
	 */
	public void registerReceiver() {
		mContext.registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
}
