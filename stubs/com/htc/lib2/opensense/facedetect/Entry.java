// Stand-in for an OpenSense face detection request: the image path, the found face boxes (four values
// each: left, top, right, bottom), timings and who to tell when done.
package com.htc.lib2.opensense.facedetect;

import java.util.concurrent.Semaphore;

public class Entry {
    public String path;
    public int[] box = new int[0];
    public Semaphore semaphore;
    public long t;
    public long tt;
    public Callback callback;
}
