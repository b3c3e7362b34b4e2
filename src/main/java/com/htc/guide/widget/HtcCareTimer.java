/*
 * Wraps CountDownTimer so that a listener hears start, cancel, finish and each tick. Ticks are
 * reported as an index cycling from 0 to tickCount - 1 instead of the remaining milliseconds.
 */
package com.htc.guide.widget;

import android.os.CountDownTimer;

public class HtcCareTimer extends CountDownTimer{

    public static interface ITimerChangedListener{
        public void onTimerStart();
        public void onTimerCancel();
        public void onTimerFinish();
        public void onTimerTick(int tick);
    }
    
    private ITimerChangedListener listener = null;
    private int currentTick = 0;
    private int tickCount = 0;

    public HtcCareTimer(long millisInFuture, long countDownInterval, int tickCount) {
        super(millisInFuture, countDownInterval);
        this.tickCount = tickCount;
    }
    
    public void setTimerChangedListener(ITimerChangedListener listener){
        this.listener = listener;
    }
    
    /**
     * currentTick is zeroed right after start(), so each run reports its ticks from 0 again.
     */
    public void doStart(){
        start();
        currentTick = 0;
        if(this.listener != null){
            this.listener.onTimerStart();
        }
    }

    
    public void doCancel(){
        cancel();   
        if(this.listener != null){
            this.listener.onTimerCancel();
        }
        currentTick = 0;
    }

    @Override
    public void onFinish() {
        if(this.listener != null){
            this.listener.onTimerFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(this.listener != null){
            this.listener.onTimerTick(currentTick);
        }
        // With tickCount 3, the reported ticks run 0, 1, 2, 0, and so on; a tickCount of 0 throws
        // ArithmeticException on the first tick.
        currentTick = (currentTick + 1) % tickCount;
    }

}
