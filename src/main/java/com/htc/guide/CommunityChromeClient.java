/*
 * Ties a WebView's load progress to a progress bar and answers the page's file-upload requests
 * with a system chooser. onProgressChanged feeds the bar and hides it once progress reaches 100.
 * onShowFileChooser stores the WebView's callback in the activity's mFilePathCallback, clears
 * mCameraUri, and starts a chooser that offers content selection, plus the camera when one is
 * available. The result comes back to the activity under request code 1.
 */
package com.htc.guide;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.htc.lib1.cc.widget.HtcProgressBar;

class CommunityChromeClient extends WebChromeClient {
	final CommunityActivity activity;
	final HtcProgressBar progressBar;
	
	CommunityChromeClient(CommunityActivity mainActivity, HtcProgressBar progressBar2) {
		activity = mainActivity;
		progressBar = progressBar2;
	}
	
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Log.d("onProgressChanged newProgress", "" + newProgress);
        progressBar.setProgress(newProgress);
        if (newProgress >= 100) {
           progressBar.setVisibility(View.GONE);
        }
    }
    
    @Override
    public boolean onShowFileChooser(
			WebView webView, ValueCallback<Uri[]> filePathCallback,
			WebChromeClient.FileChooserParams fileChooserParams) {
		Intent cameraIntent;
		Intent[] intentArray;
		Intent chooserIntent;
		String[] acceptTypes;
		boolean bHandled;
		Log.d("CommunityActivity_LOg", "onShowFileChooser, mode = " + fileChooserParams.getMode());
		acceptTypes = fileChooserParams.getAcceptTypes();
		// With no accept types the method returns false, so WebView uses its default handling and
		// the callback is not kept.
		if (acceptTypes == null || acceptTypes.length == 0) {
			Log.i("CommunityActivity_LOg", "onShowFileChooser acceptType is null!");
			return false;
		}
		
		// A chooser still pending from an earlier request gets a null answer first, so that
		// request ends as cancelled before its callback is replaced.
		if (activity.mFilePathCallback != null) {
			activity.mFilePathCallback.onReceiveValue(null);
		}
		
		activity.mFilePathCallback = filePathCallback;
		activity.mCameraUri = null;
		
		// Offer the camera, if available, next to the content picker
        cameraIntent = activity.getCameraIntent();
        if (cameraIntent != null) {
            // An empty array is a valid value for EXTRA_INITIAL_INTENTS, so the chooser shows only
            // the content picker when getCameraIntent returns null.
            intentArray = new Intent[] { cameraIntent };
        } else {
            intentArray = new Intent[0];
        }

        chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, activity.getContentSelectionIntent());
        chooserIntent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.csense_attach_image_dialog_title));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        activity.startActivityForResult(chooserIntent, 1);

		bHandled = true;
		
		return bHandled;
			
	}
}
