package com.brinodex.hybrid.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShot {

    /**
     * Draws the window synchronously (a cached capture would miss the freshly painted background)
     * and stores it as the PNG and JPEG temp files. Null while the window has no size yet.
     */
    public static Bitmap shoot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        savePic(bmp, FileUtil.getSaveTempPath(FileUtil.FileType.PNG), Bitmap.CompressFormat.PNG);
        savePic(bmp, FileUtil.getSaveTempPath(FileUtil.FileType.JPEG), Bitmap.CompressFormat.JPEG);
        return bmp;
    }

    public static void savePic(Bitmap bmp, File file, Bitmap.CompressFormat format) {
        if (bmp == null || file == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bmp.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
