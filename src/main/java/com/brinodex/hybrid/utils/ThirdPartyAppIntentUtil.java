/*
 * Builds Android intents for mailing, sharing and viewing files and hands each one to start, which
 * launches it from the given activity and shows a toast instead of throwing when no installed app
 * can take it. Files travel as file URIs from Uri.fromFile, and the multi-file mail variant falls
 * back to the plain compose intent when it has nothing to attach.
 */
package com.brinodex.hybrid.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import bean.ShareWaveBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands mail, share and view requests to other apps. targetSdk 23, so plain file URIs are allowed.
 */
public class ThirdPartyAppIntentUtil {

    public static void sendMail(Activity activity) {
        // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps; no recipient,
        // subject or attachment is set.
        start(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
    }

    /**
     * An empty list opens a plain compose window.
     */
    public static void sendMail(Activity activity, List<File> files) {
        // Null is treated like an empty list, so callers need not check before passing files.
        if (files == null || files.isEmpty()) {
            sendMail(activity);
            return;
        }
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // message/rfc822 asks for apps that handle mail, and EXTRA_STREAM as an ArrayList carries
        // every file, e.g. two files give a list of two URIs.
        intent.setType("message/rfc822");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        start(activity, intent);
    }

    public static void toShare(Activity activity, ShareWaveBean bean) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        File[] files = bean.getAttachment();
        // Only the first attachment is sent; with none, the chooser still opens with an intent
        // that carries no stream.
        if (files != null && files.length > 0) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files[0]));
        }
        start(activity, Intent.createChooser(intent, null));
    }

    public static void toTextBrrowApp(Activity activity, File file) {
        view(activity, file, "text/plain");
    }

    public static void toPictureBrrowApp(Activity activity, File file) {
        view(activity, file, "image/*");
    }

    private static void view(Activity activity, File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Data and type are set in one call because setting the data alone would clear the type.
        intent.setDataAndType(Uri.fromFile(file), type);
        start(activity, intent);
    }

    private static void start(Activity activity, Intent intent) {
        try {
            // Only ActivityNotFoundException is caught, so any other launch error still reaches
            // the caller.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(activity, "No app found for this action");
        }
    }
}
