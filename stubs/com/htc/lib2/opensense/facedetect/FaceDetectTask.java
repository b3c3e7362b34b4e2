// Stand-in for the OpenSense face detection task: a queue of entries worked by DetectLoop, with
// detection done by android.media.FaceDetector.
package com.htc.lib2.opensense.facedetect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.util.Log;

import java.util.LinkedList;
import java.util.concurrent.Semaphore;

public class FaceDetectTask {
    private static final int MAX_FACES = 10;

    volatile boolean running;
    /** One permit per queued entry. */
    final Semaphore pendingSemaphore = new Semaphore(0);
    final Callback defaultCallback = new DetectEndLogger(this);
    private final LinkedList<Entry> pending = new LinkedList<Entry>();

    /** Takes the oldest queued entry, or null when none is queued. */
    Entry get() {
        synchronized (pending) {
            return pending.poll();
        }
    }

    /** Finds the faces in the entry's image and stores their boxes in entry.box. */
    void detect(Entry entry) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap decoded = BitmapFactory.decodeFile(entry.path, opts);
        if (decoded == null) {
            entry.box = new int[0];
            return;
        }
        // FaceDetector needs an RGB_565 bitmap of even width.
        int width = decoded.getWidth() & ~1;
        Bitmap bitmap = decoded;
        if (width != decoded.getWidth() || decoded.getConfig() != Bitmap.Config.RGB_565) {
            bitmap = Bitmap.createBitmap(width, decoded.getHeight(), Bitmap.Config.RGB_565);
            new android.graphics.Canvas(bitmap).drawBitmap(decoded, 0, 0, null);
        }
        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
        int found = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), MAX_FACES).findFaces(bitmap, faces);
        int[] box = new int[found * 4];
        PointF mid = new PointF();
        for (int i = 0; i < found; i++) {
            faces[i].getMidPoint(mid);
            float eyes = faces[i].eyesDistance();
            box[i * 4] = (int) (mid.x - eyes);
            box[i * 4 + 1] = (int) (mid.y - eyes);
            box[i * 4 + 2] = (int) (mid.x + eyes);
            box[i * 4 + 3] = (int) (mid.y + eyes);
        }
        entry.box = box;
    }

    static class FDLog {
        static void d(String tag, String msg) {
            Log.d(tag, msg);
        }
    }
}
