/*
 * Builds short toasts from an error code or from message text. A Toast subclass checks
 * Constants.APP_VISIBLE when show is called, and its view is inflated from the platform's own
 * toast layout.
 */
package com.htc.showme.ui.notification;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.htc.showme.Constants;
import com.htc.showme.R;

public class NotificationFactory {
	//define error type
	/** error network or can't access data.*/
	public static final int ERROR_NETWORK = 0;
	/**
	 * Maps to the insert-SD-card message.
	 */
	public static final int ERROR_STORAGE_NF = 1;
	/**
	 * Maps to the SD card error message.
	 */
	public static final int ERROR_STORAFE_FL = 2;
	
	/**
	 * Creates a toast for the given error type.
	 */		
	public static Toast create(Context context, int errorType){
		// Any error type not listed below falls back to this default text.
		int resId = R.string.toast_default;
		switch(errorType){
			case ERROR_NETWORK:
				resId = R.string.toast_network;
				break;
				
			case ERROR_STORAGE_NF:
				resId = R.string.ls_insert_sd;
				break;
				
			case ERROR_STORAFE_FL:
				resId = R.string.sdcard_error_message;
				break;
		}
		String msg = context.getString(resId);
		
		return create(context, msg);
	}
	
	public static Toast create(Context context, String message){
		// Every toast made here lasts LENGTH_SHORT.
		return GatedToast.makeToast(context, message, Toast.LENGTH_SHORT);
	}
	
	/** Toast that is only shown while the app is visible. */
	private static class GatedToast extends Toast{

		public GatedToast(Context context) {
			super(context);
		}

		@Override
		public void show() {
			// The flag is read when show is called, not at creation, so a toast built while
			// visible but shown later is dropped.
			if(Constants.APP_VISIBLE){
				super.show();
			}
		}
		
		public static Toast makeToast(Context context, CharSequence text, int duration){
			Toast result = new GatedToast(context);
			
			LayoutInflater inflate = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Resources r = Resources.getSystem();
			
			// Both the framework layout and its message id are looked up by name in the system
			// resources at run time.
			int v = r.getIdentifier("transient_notification", "layout", "android");
			int text_id = r.getIdentifier("message", "id", "android");
			View view = inflate.inflate(v, null);        
			TextView tv = (TextView)view.findViewById(text_id);
			tv.setText(text);

			result.setView(view);
			result.setDuration(duration);
			
			return result;
		}
	}
}
