/*
 * Wraps the WeChat open SDK: the constructor creates the API object and registers the app id, and
 * both public senders build a WXMediaMessage that send wraps in a request to a chat. sendApp
 * passes a file path inside an app-extend object, while sendImage passes the image path and adds a
 * scaled thumbnail when the file decodes. When the client app is not installed nothing is sent and
 * a toast is shown.
 */
package com.brinodex.hybrid.utils.share.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brinodex.hybrid.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * Sends a waveform file or an image to a WeChat chat.
 */
public class Wechat {

    /**
     * Thumbnail width in pixels; the height follows the image's aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    private Activity activity;
    private IWXAPI api;

    public Wechat(Activity activity) {
        this.activity = activity;
        api = WXAPIFactory.createWXAPI(activity, Constants.APP_ID);
        // Registering in the constructor puts the app id in place before any sendReq on this
        // instance.
        api.registerApp(Constants.APP_ID);
    }

    /**
     * The receiving side reads WXAppExtendObject.filePath.
     */
    public void sendApp(File file) {
        WXAppExtendObject appObject = new WXAppExtendObject();
        appObject.filePath = file.getPath();
        WXMediaMessage msg = new WXMediaMessage(appObject);
        msg.title = file.getName();
        send(msg);
    }

    public void sendImage(File file) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(file.getPath());
        WXMediaMessage msg = new WXMediaMessage(imageObject);
        Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
        if (bmp != null) {
            // Integer arithmetic keeps the aspect ratio: a 1200 x 800 image gives 150 * 800 / 1200
            // = 100, and Math.max keeps a very wide image at least 1 pixel high.
            int height = Math.max(1, THUMB_SIZE * bmp.getHeight() / bmp.getWidth());
            msg.setThumbImage(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, height, true));
            // The full-size bitmap is recycled once the scaled copy exists; only the thumbnail
            // stays in the message.
            bmp.recycle();
        }
        send(msg);
    }

    private void send(WXMediaMessage msg) {
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(activity, "WeChat is not installed");
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the id that tells requests apart.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession targets a chat rather than another scene.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
