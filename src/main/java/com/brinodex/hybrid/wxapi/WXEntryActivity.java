/*
 * Entry activity that WeChat launches. onCreate builds and registers the API client with the app
 * ID, then passes the launching intent to handleIntent, which calls back onReq or onResp. A
 * show-message request carries a file path: an existing file is imported into Osc and OscActivity
 * opens, otherwise StartActivity opens. onResp and every onReq type except get-message finish this
 * activity.
 */
package com.brinodex.hybrid.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.controller.file.FileImporter;
import com.brinodex.hybrid.model.define.WaveFormFile;
import com.brinodex.hybrid.utils.share.wechat.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;

import java.io.File;

import ui.OscActivity;
import ui.StartActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);

		// Register the app with WeChat
		api.registerApp(Constants.APP_ID);

		// 将收到的请求/响应分发给本类处理
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		// GETMESSAGE only breaks and does not finish; SHOWMESSAGE opens the shared file; any other
		// type finishes.
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX: // 从微信获取消息
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX: // 微信展示消息
			// 获得数据
			File file = getAppData((ShowMessageFromWX.Req) req);
			if (file.exists()) {
				loadFile(file);
				
			} else {
				// The file named in the request is missing, so the start screen opens instead.
				startActivity(new Intent(WXEntryActivity.this, StartActivity.class));
			}

			// Runs after either branch, so this entry activity closes once the next screen has
			// been started.
			finish();
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * 此处获得数据
	 * 
	 * @param req
	 * @return
	 */
	public File getAppData(ShowMessageFromWX.Req req) {
		// The cast assumes the shared object is an app-extend object that carries a local file
		// path.
		WXAppExtendObject message = (WXAppExtendObject) req.message.mediaObject;
		return new File(message.filePath);
	}

	@Override
	public void onResp(BaseResp resp) {

		// -4: 用户取消
		if (resp.errCode != -4) {
		}

		// finish runs whatever the error code is, including -4.
		finish();

	}

	public void loadFile(File file) {
		// File.toString gives the path, so the toast shows "load " followed by it.
		Toast.makeText(WXEntryActivity.this, "load "+file, Toast.LENGTH_SHORT).show();
		WaveFormFile wff = null;
		// Imported as StartActivity.loadFile does. Osc must hold it before OscActivity starts; a
		// null import opens nothing.
		if (file.exists() && file.isFile()) {
			wff = new FileImporter().importWaveFormFile(file);
		}
		if (wff != null) {
			Osc.getInstance().resetOfflineModel(wff);
			startActivity(new Intent(this, OscActivity.class));
		}

	}
}
