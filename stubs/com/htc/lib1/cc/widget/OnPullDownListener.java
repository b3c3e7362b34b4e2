// Stand-in for the common-controls pull-down listener of a list pulled down past its top.
package com.htc.lib1.cc.widget;

public interface OnPullDownListener {
    /** offset is how far the list is pulled, max the distance that counts as a full pull. */
    void onGapChanged(int offset, int max);

    void onPullDownFinish();

    void onPullDownCancel();

    void onPullDownRelease();

    void onPullDownToBoundary();
}
