/*
 * Formats values for on-screen text: a Date as a time of day using the context's time format, and
 * a Float as a megabyte size with a localized unit.
 */
package com.htc.showme.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.htc.showme.R;

import java.util.Date;

public class ConverterHelper {
	
	public static String convertDateToString(Context context, Date timestamp) {
		String format = DateFormat.getTimeFormat(context).format(timestamp);
		
		return format;
	}

	
	public static String convertValueToSize(Context context, Float fsize) {
		return fsize.toString() + " " + context.getString(R.string.megabytes);
	}
}
