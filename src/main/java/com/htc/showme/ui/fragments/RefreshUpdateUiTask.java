/*
 * Defers a refreshUpdateUi call on the how-to fragment, carrying the showUpdate flag chosen when
 * the task was created.
 */
package com.htc.showme.ui.fragments;

class RefreshUpdateUiTask implements Runnable {

    final HowtosFragmentEx fragment;
    final boolean showUpdate;

    RefreshUpdateUiTask(HowtosFragmentEx fragment, boolean showUpdate) {
        this.fragment = fragment;
        this.showUpdate = showUpdate;
    }

    @Override
    public void run() {
        fragment.refreshUpdateUi(showUpdate);
    }
}
