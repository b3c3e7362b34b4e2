/*
 * Background thread that reverse-geocodes one Location to a country code. Whenever mHandler is
 * set, it posts the outcome to it as message 0, which CountryCodeHandler stores as mCountryCode.
 */
package com.htc.guide;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import java.io.IOException;
import java.util.List;

class CountryCodeLookupThread extends Thread {
	final ContactHtcActivity activity;
	final Context context;
	final Location location;
	
	CountryCodeLookupThread(ContactHtcActivity contactHtcActivity, Context newContext, Location newLocation) {
		
		activity = contactHtcActivity;
		context = newContext;
		location = newLocation;
	}
	
	@Override
	public void run() {

		String countryCode = "";
		List<Address> addrList;
		Geocoder geocoder = new Geocoder(context);
		try {
			Address address;
			// At most one result is requested; the first address supplies the country code.
			addrList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if(addrList == null || addrList.size() <= 0){
				debug.d("ContactHtcActivity", "Address list is null");
				countryCode = "";
				// Returning here still runs the finally block, so the activity receives an empty
				// code.
				return;
			}
			address = addrList.get(0);
			countryCode = address.getCountryCode();
			debug.d("ContactHtcActivity", "address.getCountryCode() :"  + countryCode);

		} catch (IOException e) {
			Log.e("ContactHtcActivity", "Can't connect to Geocoder", e);
			countryCode = "";
		} finally {
			// An empty string reports both an empty result and a failed Geocoder connection.
			if (activity.mHandler != null) {
				// post back to UI thread
				activity.mHandler.obtainMessage(0, countryCode).sendToTarget();
			}
		}
	}
}
