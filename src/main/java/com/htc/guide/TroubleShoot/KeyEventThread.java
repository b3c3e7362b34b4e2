/*
 * Background thread that injects an app-switch key press through Instrumentation.
 * sendKeyDownUpSync blocks and cannot be called from the main thread, which is why it runs on its
 * own thread. Any failure is only logged.
 */
package com.htc.guide.TroubleShoot;

import android.app.Instrumentation;
import android.util.Log;
import android.view.KeyEvent;

class KeyEventThread extends Thread {

    final RecentAppClickListener listener;

    KeyEventThread(RecentAppClickListener activity) {
        listener = activity;
    }

    public void run() {
        try {
            Instrumentation mInst = new Instrumentation();
            mInst.sendKeyDownUpSync(KeyEvent.KEYCODE_APP_SWITCH);
        } catch (Exception e) {
            Log.e("Exception when sendKeyDownUpSync", e.toString());
        }
    }
}
