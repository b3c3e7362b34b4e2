// Stand-in for the common-controls parcel creator callbacks: builds a parcelable with the given
// class loader.
package com.htc.lib1.cc.view.viewpager.os;

import android.os.Parcel;

public interface ParcelableCompatCreatorCallbacks<T> {
    T createFromParcel(Parcel in, ClassLoader loader);

    T[] newArray(int size);
}
