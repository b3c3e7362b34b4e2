/*
 * Turns each single-value state broadcast into an empty handler message whose what code is the
 * state; states that carry an extra value are ignored.
 */
package com.htc.showme.ui.fragments;

import com.htc.showme.update.StateReceiver;

class PagerStateReceiver extends StateReceiver {

    final HtcPagerFragmentEx pagerFragment;

    PagerStateReceiver(HtcPagerFragmentEx pagerFragment) {
        this.pagerFragment = pagerFragment;
    }

    @Override
    public void handleState(int state) {
        pagerFragment.handler.sendEmptyMessage(state);
    }

    @Override
    public void handleState(int state, int value) {
        // ignore
    }
}
