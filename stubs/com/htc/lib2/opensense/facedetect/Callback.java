// Stand-in for the OpenSense face detection callback.
package com.htc.lib2.opensense.facedetect;

public interface Callback {
    void detect_end(Entry entry);
}
