/*
 * Lets a finger drag one of four mark cursors whose x1, x2, y1 and y2 positions live in the shared
 * MarkCursorModel from Osc. ACTION_DOWN picks a cursor whose band contains the touch and gives it
 * the move paint. ACTION_MOVE shifts that cursor by the finger's delta, clamped to the view.
 * ACTION_UP restores normal paint on all cursors. Moves and the release call
 * OscActivity.repaintLabels. The choice is kept in select between events, so a DOWN must come
 * before the moves it drives.
 */
package ui.listener.touch;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.MarkCursorModel;
import com.brinodex.hybrid.utils.DensityUtil;

import ui.OscActivity;

public class WaveCursorTouchListener  implements  View.OnTouchListener{
    int touchRange;
    private int select;
    private MarkCursorModel cursorModel;
    float lastX;
    float lastY;
    OscActivity oscActivity;
    public WaveCursorTouchListener(OscActivity oscActivity){
        this.oscActivity = oscActivity;
        cursorModel = Osc.getInstance().getMarkCursorModel();
        // 50 dp converted to pixels; a touch closer than this on either side of a cursor selects
        // it.
        touchRange = DensityUtil.dip2px(50);
        cursorModel.changeAllPaint(MarkCursorModel.CursorPaintEnum.normal);
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int mWidth = v.getWidth();
        int mHight = v.getHeight();
        int r = touchRange;
        float touchX=event.getX();
        float touchY=event.getY();

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                int cx1= cursorModel.x1;
                int cx2= cursorModel.x2;
                int cy1= cursorModel.y1;
                int cy2= cursorModel.y2;

                // Checks run in the order x1, x2, y1, y2 and stop at the first hit, so overlapping
                // bands favour the earlier cursor. For example, with r = 100, x1 = 300 and a touch
                // at x = 350, cursor 1 is chosen even if y1 also matches. The bounds are strict.
                select=0;
                if((cx1-r<touchX)&&(cx1+r>touchX)){
                    select+=1;
                }else if((cx2-r<touchX)&&(cx2+r>touchX)){
                    select+=2;
                }else if((cy1-r<touchY)&&(cy1+r>touchY)){
                    select+=3;
                }else if((cy2-r<touchY)&&(cy2+r>touchY)){
                    select+=4;
                }
                switch (select){
                    case 1:cursorModel.x1Paint = cursorModel.moveCursorPaint;break;
                    case 2:cursorModel.x2Paint = cursorModel.moveCursorPaint;break;
                    case 3:cursorModel.y1Paint = cursorModel.moveCursorPaint;break;
                    case 4:cursorModel.y2Paint = cursorModel.moveCursorPaint;break;
                    // No cursor is near the touch, so the event is not consumed. select stays 0,
                    // so the following MOVE events also return false.
                    default:return false;
                }
                // A cursor is selected here; with cursors hidden the DOWN is consumed but lastX/lastY
                // are not recorded.
                if(select==0 || !cursorModel.ISVISIBLE){
                    return true;
                }
                // Starting point for the first move delta.
                lastX=touchX;
                lastY=touchY;
                break;
            case MotionEvent.ACTION_MOVE:
                switch (select){
                    case 1:
                        // The cursor moves only while the finger is left of cursorModel.width. The
                        // delta since the last event is added and clamped to [0, view width]. For
                        // example, x1 = 10 with a delta of -25 gives -15, which is clamped to 0.
                        if(touchX<cursorModel.width){
                            Log.i("testMove",""+(int)(touchX-lastX));
                            cursorModel.x1 += (int)(touchX-lastX);
                            if(cursorModel.x1<0)cursorModel.x1=0;
                            else if(cursorModel.x1>mWidth)cursorModel.x1 = mWidth;
                        }
                        break;
                    case 2:
                        if(touchX<cursorModel.width){
                            cursorModel.x2 +=  (int)(touchX-lastX);
                            if(cursorModel.x2<0)cursorModel.x2=0;
                            else if(cursorModel.x2>mWidth)cursorModel.x2 = mWidth;
                        }
                        break;
                    case 3:
                        if(touchY<cursorModel.hight){
                            cursorModel.y1 +=  (int)(touchY-lastY);
                            if(cursorModel.y1<0)cursorModel.y1 = 0;
                            else if(cursorModel.y1>mHight)cursorModel.y1 = mHight;
                        }
                        break;
                    case 4:
                        if(touchY<cursorModel.hight){
                            cursorModel.y2 +=  (int)(touchY-lastY);
                            if(cursorModel.y2<0)cursorModel.y2 = 0;
                            else if(cursorModel.y2>mHight)cursorModel.y2 = mHight;
                        }
                        break;
                    default:
                        return false;
                }
                // Updated after every handled move, so each delta is measured from the previous
                // event, not from the press.
                lastX=touchX;
                lastY=touchY;
                oscActivity.repaintLabels();
                break;
            case MotionEvent.ACTION_UP:
                // Every cursor goes back to normal paint. select keeps its value until the next
                // DOWN.
                cursorModel.changeAllPaint(MarkCursorModel.CursorPaintEnum.normal);
                oscActivity.repaintLabels();
                break;
        }
        return false;
    }

}
