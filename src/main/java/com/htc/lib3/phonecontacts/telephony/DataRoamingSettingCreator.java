/*
 * Rebuilds MobileNetwork.DataRoamingSetting objects from a Parcel for Android's parceling
 * framework. It calls that type's Parcel constructor and allocates typed arrays, and both
 * interface methods forward to the public helper methods below.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.os.Parcel;
import android.os.Parcelable;

final class DataRoamingSettingCreator implements Parcelable.Creator<MobileNetwork.DataRoamingSetting> {
    
    @Override
    public MobileNetwork.DataRoamingSetting createFromParcel(Parcel in) {
        return readDataRoamingSetting(in);
    }

    @Override
    public MobileNetwork.DataRoamingSetting[] newArray(int size) {
        return newDataRoamingSettingArray(size);
    }

    public MobileNetwork.DataRoamingSetting readDataRoamingSetting(Parcel in) {
        return new MobileNetwork.DataRoamingSetting(in);
    }
    
    public MobileNetwork.DataRoamingSetting[] newDataRoamingSettingArray(int size) {
        return new MobileNetwork.DataRoamingSetting[size];
    }
    
}
