/*
 * Parcel creator callbacks for the pager's saved state: one rebuilds a SavedState from a parcel
 * with the given class loader, and the other allocates an empty typed array.
 */
package com.htc.lib1.cc.view.viewpager;

import android.os.Parcel;

import com.htc.lib1.cc.view.viewpager.HtcViewPager.SavedState;
import com.htc.lib1.cc.view.viewpager.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks<SavedState> {
	@Override
	public SavedState createFromParcel(Parcel in, ClassLoader loader) {
		return newSavedState(in, loader);
	}
	@Override
	public SavedState[] newArray(int size) {
		return newSavedStateArray(size);
	}
    public SavedState newSavedState(Parcel in, ClassLoader loader) {
		return new SavedState(in, loader);
    }
    public SavedState[] newSavedStateArray(int size) {
        // Elements start null for the caller to fill.
        return new SavedState[size];
    }
}
