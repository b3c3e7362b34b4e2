/*
 * Tracks page loads in the activity's WebView. It shows the shared progress bar when a page
 * starts; the chrome client hides it at full progress. When a page finishes and the activity is
 * not finishing, it records that a page has finished and calls doSSO(false). Load errors are only
 * logged.
 */
package com.htc.guide;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.htc.lib1.cc.widget.HtcProgressBar;

class CommunityWebViewClient extends WebViewClient {
	final CommunityActivity activity;
	final HtcProgressBar progressBar;
	
	CommunityWebViewClient(CommunityActivity mainActivity, HtcProgressBar progressBar2) {
		activity = mainActivity;
		progressBar = progressBar2;
	}
	
	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        debug.v("CommunityActivity_LOg", "onPageStarted url is: " + url);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }
	    
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // This is skipped once the activity is finishing, so a closing screen gets no sign-on call
        // and no flag change.
        if (!activity.isFinishing()) {
            debug.v("CommunityActivity_LOg", "onPageFinished url is: " + url);
            // The flag only ever moves from false to true here, so it stays true for every later
            // page.
            if (!activity.mIsFirstOnePageFinished) {
                activity.mIsFirstOnePageFinished = true;
            }
            activity.doSSO(false);
            // This goes through securityLog, which writes nothing while security_enable is false.
            debug.securityLog("CommunityActivity_LOg", "All the cookies in a string:" + CookieManager.getInstance().getCookie(url));
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.i(
            "CommunityActivity_LOg"
            , "WebViewClient->onReceivedError()--\n errorCode=" + errorCode
                + " \ndescription=" + description
                + " \nfailingUrl=" + failingUrl
        );
    }
}
