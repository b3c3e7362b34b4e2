package com.htc.showme.provider;

import android.os.Parcel;
import android.os.Parcelable;

final class  CustomCursorCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {

		return createCursor(source);
		
	}

	@Override
	public Object[] newArray(int size) {

		return newCursorArray(size);
	}
	
	public CustomCursor createCursor(Parcel source)
	{
		return new CustomCursor(source);
	}
	
	public CustomCursor[] newCursorArray(int size)
	{
		return new CustomCursor[size];
	}

}
