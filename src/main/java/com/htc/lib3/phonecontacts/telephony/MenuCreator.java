/*
 * Rebuilds MobileNetwork.Menu objects from a Parcel through Menu's Parcel constructor and
 * allocates Menu arrays. The two Parcelable.Creator methods forward to the public helpers.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.os.Parcel;
import android.os.Parcelable;

final class MenuCreator implements Parcelable.Creator<MobileNetwork.Menu> {

    @Override
    public MobileNetwork.Menu createFromParcel(Parcel in) {
        return readMenu(in);
    }
    
    @Override
    public MobileNetwork.Menu[] newArray(int size) {
        return newMenuArray(size);
    }
    
    public MobileNetwork.Menu readMenu(Parcel in) {
        return new MobileNetwork.Menu(in);
    }
    
    public MobileNetwork.Menu[] newMenuArray(int size) {
        return new MobileNetwork.Menu[size];
    }
    
}
