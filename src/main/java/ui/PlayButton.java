/*
 * Draws a bitmap on a transparent, top-most SurfaceView and either spins it or, when paused, holds
 * it still while repeatedly sending a "STOP" run/stop command. start() runs a DrawThread that
 * redraws the bitmap rotated about the view centre. pause() ends that thread and starts a
 * KeepLiveThread, which sends "STOP" every 5 s until start() or detaching ends it. The surface
 * callbacks read isPause to choose between restarting the spin and drawing one still frame at the
 * last angle. The drawing thread and the UI thread share currentDegree, the bitmap, the size
 * fields and the holder.
 */
package ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brinodex.hybird.R;
import com.brinodex.hybrid.controller.Osc;

/**
 * Description:自定义同步Button 实现循环播放按钮
 */
public class PlayButton extends SurfaceView implements SurfaceHolder.Callback{

    private SurfaceHolder surfaceHolder;
    private Paint mPaint;
    private Bitmap mBitmap;
    /**
     * Null whenever no spinning thread is running; start() and stop() replace or clear it.
     */
    DrawThread drawThread;
    KeepLiveThread keepLiveThread;
    int width,hight;
    /**
     * Angle in degrees, shared by the drawing thread and drawOnce, so a still frame after pause
     * shows the angle the spin stopped at.
     */
    float currentDegree = 0;
    /**
     * Set by pause() and cleared by start(); the surface callbacks read it to decide between
     * spinning and a single still frame.
     */
    private boolean isPause;


    public PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Decoded once here at its natural size; onSizeChanged replaces it with a copy scaled to
        // the view.
        mBitmap	=	BitmapFactory.decodeResource(getResources(), R.drawable.icon_run_stop);

        mPaint = new Paint();
        // 获得SurfaceHolder对象
        surfaceHolder = getHolder();
        // 添加使用SurfaceHolder的回调方法
        surfaceHolder.addCallback(this);
        // 设置SurfaceView背景透明
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        // 设置SurfaceView显示在最上层
        this.setZOrderOnTop(true);
    }

    /**
     * Ends the keep-live loop and any spinning thread before spinning again. The keep-live thread
     * checks its flag only at the top of the loop, so it may still send one more "STOP" after its
     * current 5 s sleep.
     */
    public void start(){
        if (keepLiveThread!=null){
            keepLiveThread.setKeepLive(false);
            keepLiveThread =null;
        }
        isPause = false;
        stop();
        drawThread = new DrawThread();
        drawThread.start();
    }

    /**
     * isPause is set only if a drawing thread existed. The keep-live loop starts either way and
     * runs until start() is called; a loop already running is ended first.
     */
    public void pause(){
        if(drawThread!=null){
            isPause = true;
            drawThread.stopDraw();
            drawThread = null;
        }
        if (keepLiveThread!=null){
            keepLiveThread.setKeepLive(false);
        }
        keepLiveThread =new KeepLiveThread();
        keepLiveThread.setKeepLive(true);
        keepLiveThread.start();
    }

    /**
     * Ends only the drawing thread, leaving isPause and the keep-live loop as they are. The thread
     * checks its flag at the top of its loop, so it may first finish the current frame and its 40
     * ms sleep.
     */
    private void stop(){
        if (drawThread!=null){
            drawThread.stopDraw();
            drawThread=null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The screen is gone, so no keep-live loop may go on sending "STOP" to a later connection.
        if (keepLiveThread!=null){
            keepLiveThread.setKeepLive(false);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int o, int p) {
        width = w;
        hight = h;
        // Scaling to the full view lets drawBitmap at (0,0) cover the view, so rotating about
        // (width/2, hight/2) turns the image about its own centre. Each resize scales the current,
        // already scaled bitmap.
        mBitmap = Bitmap.createScaledBitmap(mBitmap, width, hight, true);
        super.onSizeChanged(w, h, o, p);
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // A paused button is not restarted when its surface comes back; surfaceChanged, which
        // follows, draws the still frame instead.
        if (!isPause){
            start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (isPause){
            drawOnce();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stop();
    }

    private class DrawThread extends Thread{
        Canvas canvas;
        private volatile boolean stopFlag;

        @Override
        public void run() {
            while (true){
                try {
                    if (stopFlag){
                        break;
                    }
                    // lockCanvas returns null while the surface cannot be drawn, and then nothing
                    // is drawn on this pass.
                    canvas = surfaceHolder.lockCanvas();
                    if (canvas != null){
                        // 清除画布
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        // Since the angle grows in steps of 15 from 0, the modulo keeps the value
                        // passed to rotate between 0 and 345; a stored 375, for example, draws at
                        // 15 degrees.
                        canvas.rotate(currentDegree%360,width/2,hight/2);
                        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
                        // 15 degrees per frame with a 40 ms sleep gives 24 frames per turn, a
                        // little under one second per revolution plus drawing time.
                        currentDegree += 15;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Posting in finally keeps the canvas from staying locked when drawing
                        // throws; the sleep caps the loop at about 25 frames per second.
                        surfaceHolder.unlockCanvasAndPost(canvas);
                        Thread.sleep(40);
                    } catch (Exception e) {
                    }
                }
            }
        }

        public void stopDraw() {
            stopFlag = true;
        }
    }

    private void drawOnce(){
        // Runs on the calling thread. The first lock and post puts out the whole surface without
        // drawing; the second lock draws the bitmap at currentDegree without advancing it.
        Canvas mCanvas = surfaceHolder.lockCanvas(null);
        surfaceHolder.unlockCanvasAndPost(mCanvas);
        Canvas canvas = surfaceHolder.lockCanvas();
        // 清除画布
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.rotate(currentDegree%360,width/2,hight/2);
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        surfaceHolder.unlockCanvasAndPost(canvas);
    }


    private class KeepLiveThread extends Thread {
        /**
         * volatile so a value set from the UI thread is seen by the loop running on this thread.
         */
        private volatile boolean keepLiveFlag;

        @Override
        public void run() {
            while(keepLiveFlag){
                // Sends "STOP" through the online device model on each pass; the loop ends only
                // when it reads a false flag at its top.
                Osc.getInstance().getOnlineDeviceModel().getDataRoom().getSosc().sendRunStop("STOP");
                try {
                    Thread.sleep(5*1000);//5s发送一次刷新命令
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void setKeepLive(boolean keepLive){
            keepLiveFlag =keepLive;
        }
    }
}
