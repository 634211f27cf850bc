/*
 * Asks a remote endpoint whether a newer app version exists and reports the answer on screen.
 * showCheckDialog shows a waiting dialog and starts a thread. The thread sends the installed
 * versionName as a query parameter, reads the whole reply as text and parses it into AppUpdateInfo
 * with Gson. The thread then posts one of three codes to the handler, which dismisses the dialog
 * and either shows a toast or passes the download URL and text to UpdateManagerbyJson. apkurl and
 * apkdes are written by the thread before the message is sent and read by the handler after it
 * arrives. getProduct and compareVersion are helpers for a product-list JSON format and for dotted
 * version strings.
 */
package com.brinodex.hybrid.controller.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brinodex.hybird.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckManagerbyJson {
	private static final boolean Debug = true;
	private static final String TAG = "CheckManager";
	/**
	 * Message codes sent from the worker thread to the handler.
	 */
	private static final int UPDATA_START = 3;
	private static final int UPDATA_NOT_START = 2;
	private static final int GET_UPDATAINFO_ERROR = 1;
	private Context mContext;
	private String apkversion;
	private String apknm;
	private Dialog checkDialog;

	private final String vender="examplevendor";
	private final String jsonurl="http://update.vendor.example:3000/XDS/v1/app/update.php?pf=android&v="; 
	private final String series="XDS3000A";
	/**
	 * These defaults are replaced only when the reply asks for an update.
	 */
	private String apkurl ="ErrUrl";   
	private String apkdes ="Nothing Update" ;  
	private Thread checkThread;

    /**
     * One category entry parsed by getProduct; toString formats it for logging.
     */
    private class ProductParam {
		public String path ,ver_s,series,vender,ver_e,des;
		public ProductParam(String vender,String series,String ver_s,String ver_e,String path,String des) {
			super();
			this.path = path; 
			this.ver_s = ver_s;
			this.series = series;
			this.vender = vender;
			this.ver_e = ver_e;
			this.des = des;
		}	
		
		public String toString() {
			return "vender:"+vender+", series:"+series +
					", ver_s:"+ver_s+" , ver_e:"+ver_e+" , path:"+path+"des:"+des;  
		}
	}

	Runnable mCheckThd = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			HttpURLConnection con = null;
			InputStream is = null;
			try {
				// The versionName is appended to the query URL, so the server decides from it
				// whether an update applies.
				apkversion = getPackage().versionName;
				apknm = getPackage().packageName;
				URL url = new URL(jsonurl+apkversion);
				con = (HttpURLConnection) url.openConnection();
				// Only connection setup is capped, at 5 seconds; reading the body uses the
				// connection's default read timeout.
				con.setConnectTimeout(5000);
				is = con.getInputStream();
				String productjson = getString(is);
				MSG_DEBUG("is.available:" + apkversion + "  "+productjson);
				// Gson returns null for an empty reply, which is reported as a failure to get
				// update info.
				AppUpdateInfo info = new Gson().fromJson(productjson,AppUpdateInfo.class);
				if (info == null) {
					msg.what = GET_UPDATAINFO_ERROR;
					handler.sendMessage(msg);
				} else if (!info.forceUpdate()&&!info.newVersionUpdate()) {
					msg.what = UPDATA_NOT_START;
					handler.sendMessage(msg);
				} else {
					apkurl = info.url;
					// The prompt text is the localized old-version message, a newline, then the
					// server's version string.
					apkdes = mContext.getString(R.string.update_msg_versionOld)+"\n"+info.newVersion();
					MSG_DEBUG(apkurl);
					MSG_DEBUG(apkdes);
					msg.what = UPDATA_START;
					handler.sendMessage(msg);
				}
			} catch (MalformedURLException e) {
				msg.what = GET_UPDATAINFO_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			} catch (IOException | JsonSyntaxException e) {
				msg.what = GET_UPDATAINFO_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} finally {
				con.disconnect();
				// 关闭流
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Created with no Looper argument, so it binds to the thread that constructs this object; that
	 * must be a thread with a Looper, normally the main thread, for the dialog and toasts to work.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Relies on checkDialog being set. showCheckDialog assigns it before the thread
			// starts, so it is always set by the time a message arrives.
			checkDialog.dismiss();
			switch (msg.what) {
			case GET_UPDATAINFO_ERROR:
				Toast.makeText(mContext, R.string.update_msg_getInfoFail,Toast.LENGTH_LONG).show();
				break;
			case UPDATA_NOT_START:
				Toast.makeText(mContext, R.string.update_msg_versionNew,Toast.LENGTH_LONG).show();
				break;
			case UPDATA_START:
				// The new UpdateManagerbyJson registers its download receiver in its constructor,
				// before the notice dialog appears.
				new UpdateManagerbyJson(mContext, apkurl).showNoticeDialog(apkdes);
			default:
				break;
			}
		};
	};

	public CheckManagerbyJson(Context context) {
		mContext = context;
	}

	private static void MSG_DEBUG(String msg) {
		if (Debug) {
			Log.d(TAG, "[ CheckManager ] :: " + msg);
		}
	}

	private static void MSG_ERROR(String msg) {
		if (Debug) {
			Log.e(TAG, "[ Multimeter ][ CheckManager ] :: "+ "Error :: " + msg);
		}
	}
	public void showCheckDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.update_title_checkDlg);
		View view = LayoutInflater.from(mContext).inflate(R.layout.update_check,null);
		builder.setView(view);
		checkDialog = builder.create();
		checkDialog.show();
		// The check starts only after the dialog is created and shown, which the handler's dismiss
		// depends on.
		checkVersion();
	}

	private void checkVersion() {
		checkThread = new Thread(mCheckThd);
		checkThread.start();
	}

	private PackageInfo getPackage() throws PackageManager.NameNotFoundException {
		PackageManager manager = mContext.getPackageManager();
		// Flags 0 request only basic package info, which is enough for versionName and
		// packageName.
		return manager.getPackageInfo(mContext.getPackageName(), 0);
	}

	/**
	 * Expects an array of objects with "apk", "product" and "category" keys. Only entries whose
	 * apk equals apknm, which the worker thread sets, contribute, and each category object becomes
	 * one ProductParam. On a JSON or read error, it returns whatever was collected up to that
	 * point.
	 */
	private List<ProductParam> getProduct(InputStream is) {
		 List<ProductParam> getproduct = new ArrayList<ProductParam>();
		 try {
			JSONArray product = new JSONArray(getString(is));
			for (int i = 0; i < product.length(); i++) {
				JSONObject jsonproduct = product.getJSONObject(i);
				String getapk = jsonproduct.getString("apk");
				if(getapk.equals(apknm)){
					String getproductnm = jsonproduct.getString("product");
					JSONArray category = jsonproduct.getJSONArray("category");
					MSG_DEBUG("apk:"+getapk);
					MSG_DEBUG(getproductnm+" has "+ category.length() +" categorys");
					String path ,ver_s,series,vender,ver_e,des;
					for (int j = 0; j < category.length(); j++) {
						JSONObject jsoncategory = category.getJSONObject(j);  
						vender=jsoncategory.getString("vender");
						series=jsoncategory.getString("series");
						ver_s=jsoncategory.getString("ver_s");
						ver_e=jsoncategory.getString("ver_e");
						path =jsoncategory.getString("path");
						des =jsoncategory.getString("des");
						getproduct.add(new ProductParam(vender,series,ver_s,ver_e,path,des));
					}
				}
			}
		} catch (JSONException e) {
			MSG_ERROR("JSONException");
			e.printStackTrace();
		}catch (IOException e) {
			MSG_ERROR("IOException");
			e.printStackTrace();
		  }
		return getproduct;
	}
	/**
	 * Reads 1024-byte chunks until read returns -1, decodes the bytes with the platform default
	 * charset, and closes the input stream.
	 */
	private String getString(InputStream is) throws IOException{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		byte[] datas = new byte[1024];
		int hasRead = 0;
		while ((hasRead = is.read(datas)) != -1) {
			bos.write(datas, 0, hasRead);
		}
		bos.close();
		is.close();
		return new String(bos.toByteArray());
	}

	/**
	 * Returns a positive, zero or negative value by comparing numeric tokens left to right. For
	 * example, "1.2.10" against "1.2.9" gives 10-9=1, and "1.2" against "1.2.0" gives -1 because
	 * v2 has a token left over. A non-numeric token throws NumberFormatException.
	 */
	private static int compareVersion(String v1, String v2) {
		StringTokenizer st1 = new StringTokenizer(v1, ".");
		StringTokenizer st2 = new StringTokenizer(v2, ".");

		while (st1.hasMoreTokens()) {
			if (!st2.hasMoreTokens()) {
				return 1;
			}
			int temp = Integer.parseInt(st1.nextToken())
					- Integer.parseInt(st2.nextToken());
			if (temp != 0) {
				return temp;
			}
		}
		return st2.hasMoreTokens() ? -1 : 0;
	}

}
