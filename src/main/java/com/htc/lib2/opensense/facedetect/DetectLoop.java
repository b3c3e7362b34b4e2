/*
 * Runs the detection loop at lowest thread priority: it waits for a pending permit, takes the
 * task's next entry, detects, records timings, then calls the entry's callback until running is
 * cleared.
 */
package com.htc.lib2.opensense.facedetect;

import android.os.Process;

class DetectLoop implements Runnable {
    final FaceDetectTask detectTask;

    DetectLoop(FaceDetectTask task) {
        this.detectTask = task;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        while (this.detectTask.running) {
            try {
                // An interrupt is only printed, so the loop goes on to recheck running.
                this.detectTask.pendingSemaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Rechecked after waking, so clearing running while blocked ends the loop without
            // fetching an entry.
            if (!this.detectTask.running) {
                return;
            }
            Entry entry = this.detectTask.get();
            if (entry != null) {
                entry.t = System.currentTimeMillis();
                FaceDetectTask.FDLog.d("FaceDetectTask", ">>>>>> detect start");
                this.detectTask.detect(entry);
                // t now holds detection time only, while tt becomes time elapsed since its earlier
                // stored value.
                entry.t = System.currentTimeMillis() - entry.t;
                entry.tt = System.currentTimeMillis() - entry.tt;
                if (entry.callback == null) {
                    FaceDetectTask.FDLog.d("FaceDetectTask", "<<<<<< detect end3, no callback");
                } else {
                    entry.callback.detect_end(entry);
                    if (entry.callback != this.detectTask.defaultCallback) {
                        FaceDetectTask.FDLog.d("FaceDetectTask", "<<<<<< detect end2, user-callback");
                    }
                }
            }
        }
    }
}
