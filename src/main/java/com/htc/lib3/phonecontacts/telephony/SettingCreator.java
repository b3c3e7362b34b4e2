/*
 * Rebuilds MobileNetwork.Setting objects from a Parcel through Setting's Parcel constructor and
 * allocates Setting arrays. The Parcelable.Creator methods delegate to the public helpers.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.os.Parcel;
import android.os.Parcelable;

final class SettingCreator implements Parcelable.Creator<MobileNetwork.Setting> {

    @Override
    public MobileNetwork.Setting createFromParcel(Parcel in) {
        return readSetting(in);
    }
    
    @Override
    public MobileNetwork.Setting[] newArray(int size) {
        return newSettingArray(size);
    }
    
    public MobileNetwork.Setting readSetting(Parcel in) {
        return new MobileNetwork.Setting(in);
    }
    
    public MobileNetwork.Setting[] newSettingArray(int size) {
        return new MobileNetwork.Setting[size];
    }
    
}
