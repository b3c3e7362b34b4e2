/*
 * Rebuilds MobileNetwork.Selection objects from a Parcel for the parceling framework. It uses
 * Selection's Parcel constructor and allocates Selection arrays, and the interface methods
 * delegate to the public helpers.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.os.Parcel;
import android.os.Parcelable;

final class SelectionCreator implements Parcelable.Creator<MobileNetwork.Selection> {

    @Override
    public MobileNetwork.Selection createFromParcel(Parcel in) {
        return readSelection(in);
    }
    
    @Override
    public MobileNetwork.Selection[] newArray(int size) {
        return newSelectionArray(size);
    }
    
    public MobileNetwork.Selection readSelection(Parcel in) {
        return new MobileNetwork.Selection(in);
    }
    
    public MobileNetwork.Selection[] newSelectionArray(int size) {
        return new MobileNetwork.Selection[size];
    }
    
}
