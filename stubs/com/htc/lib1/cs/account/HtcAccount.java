// Stand-in for the HTC account SDK's account value (name and type) passed to authenticators.
package com.htc.lib1.cs.account;

import android.os.Parcel;
import android.os.Parcelable;

public class HtcAccount implements Parcelable {
    public final String name;
    public final String type;

    public HtcAccount(String name, String type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String toString() {
        return "HtcAccount {name=" + name + ", type=" + type + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
    }

    public static final Parcelable.Creator<HtcAccount> CREATOR = new Parcelable.Creator<HtcAccount>() {
        @Override
        public HtcAccount createFromParcel(Parcel source) {
            return new HtcAccount(source.readString(), source.readString());
        }

        @Override
        public HtcAccount[] newArray(int size) {
            return new HtcAccount[size];
        }
    };
}
