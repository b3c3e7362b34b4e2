/*
 * Logs a finished detection's path and box values, then releases the entry's semaphore, if any, so
 * a thread waiting on it can continue.
 */
package com.htc.lib2.opensense.facedetect;

class DetectEndLogger implements Callback {
    final FaceDetectTask detectTask;

    DetectEndLogger(FaceDetectTask task) {
        this.detectTask = task;
    }

    @Override
    public void detect_end(Entry entry) {
        // Box values are written space-separated, with a comma after each group of four
        String str = "";
        for (int index = 0; index < entry.box.length; index++) {
            str = str + entry.box[index] + " ";
            // With eight values, commas follow indexes 3 and 7: "a b c d ,e f g h ,".
            if (index > 0 && (index + 1) % 4 == 0) {
                str = str + ",";
            }
        }
        FaceDetectTask.FDLog.d("FaceDetectTask", "<<<<<< detect end: path=" + entry.path + ", box=" + str);
        if (entry.semaphore != null) {
            entry.semaphore.release();
        }
    }
}
