/*
 * One-second countdown for the G-sensor test: each message 0 decrements the shared static
 * countdownSeconds, and the handler posts itself another message until the count reaches zero,
 * then sets judgeEnabled on the activity.
 */
package com.htc.guide.Diagnostic;

import android.os.Handler;
import android.os.Message;

class GSensorTimerHandler extends Handler
{
    final GSensorTestActivity activity;

    GSensorTimerHandler(GSensorTestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
            case 0:
                // Example: at 3 the value drops to 2 and a new message is queued for 1000 ms
                // later. After two more ticks it reaches 0 and no further message is posted.
                GSensorTestActivity.countdownSeconds--;

                if(GSensorTestActivity.countdownSeconds == 0)
                {
                    activity.judgeEnabled = true;
                    return;
                }
                else
                {
                    sendEmptyMessageDelayed(0, 1000L);
                    return;
                }
            // Any message code other than 0 is ignored.
            default:
                return;
        }
    }
}
