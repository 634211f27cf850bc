/*
 * Holds a task's loop state as two atomic ints, the current flag and the one before it, with
 * constants for stop, run, pause and a raw value of -1. Both start at 0, which equals FLAG_STOP.
 */
package ui.task.base;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/**任务循环状态标志，记录当前与上一次的状态
 */
public abstract class BaseTask<T> {

    public static final int FLAG_STOP = 0;
    public static final int FLAG_RUN = 1;
    public static final int FLAG_PAUSE = 2;
    public static final int FLAG_RAW = -1;

    protected volatile AtomicInteger loop_flag = new AtomicInteger();
    protected volatile AtomicInteger past_loop_flag = new AtomicInteger();

    public BaseTask() {
    }

    public void setLoop_flag(int flag) {
        // The current flag is copied into past before it is overwritten, so getPastLoop_flag
        // reports the state just left. The private helpers below write loop_flag alone and leave
        // past unchanged.
        past_loop_flag.set(loop_flag.get());
        loop_flag.set(flag);
        Log.i("past,current", getPastLoop_flag() + "," + getLoop_flag());
    }

    public int getLoop_flag() {
        return loop_flag.get();
    }

    public int getPastLoop_flag() {
        return past_loop_flag.get();
    }

    private void stop() {
        loop_flag.set(FLAG_STOP);
    }

    private void pause() {
        loop_flag.set(FLAG_PAUSE);
    }

    private void runAgain() {
        loop_flag.set(FLAG_RUN);
    }

    private boolean isPause() {
        return loop_flag.get() == FLAG_PAUSE;
    }

}
