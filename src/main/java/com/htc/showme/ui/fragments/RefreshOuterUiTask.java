/*
 * Runnable that asks the content observer's owning fragment to refresh its update UI with true.
 */
package com.htc.showme.ui.fragments;

class RefreshOuterUiTask implements Runnable {

    final HowtosFragmentEx.ContentChangeObserver fragment;

    RefreshOuterUiTask(HowtosFragmentEx.ContentChangeObserver fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.owner.refreshUpdateUi(true);
    }

}
