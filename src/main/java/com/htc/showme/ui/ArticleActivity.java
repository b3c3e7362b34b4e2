/*
 * Shows one how-to article in a WebView and reports viewing statistics. Launch intents arrive in
 * onNewIntent: prism or widget launches pass the "howto_uri" value to ArticleManager.query as a
 * tag, and others treat it as a file path for loadOrShowGuide. ArticleManager answers through
 * viewPostExecute, whose action index selects handleQuery, handleLoad or handleVisible.
 * handleQuery feeds back into loadOrShowGuide, handleLoad puts the page into the WebView, and
 * handleVisible sets up the Try it and related content footer. startTime, previousUrl and originId
 * are shared by onResume, onPause and onBackPressed to time each page and record where it was
 * reached from.
 */
package com.htc.showme.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarDropDown;
import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcFooterButton;
import com.htc.lib1.cc.widget.HtcOverlapLayout;
import com.htc.showme.Constants;
import com.htc.showme.R;
import com.htc.showme.stats.StatisticUtils;
import com.htc.showme.ui.dialogs.DialogFactory;
import com.htc.showme.ui.refactor.ArticleDataBase;
import com.htc.showme.ui.refactor.ArticleManager;
import com.htc.showme.ui.refactor.HowtosWebViewClient;
import com.htc.showme.ui.refactor.IArticleCallbck;
import com.htc.showme.ui.refactor.RelatedContent;
import com.htc.showme.ui.refactor.TryItHelper;
import com.htc.showme.utils.PermissionUtil;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

import java.util.List;

public class ArticleActivity extends BaseActivity implements View.OnClickListener,IArticleCallbck {

    final static String TAG = ArticleActivity.class.getSimpleName();
    
    String howtoUri = null;
    /**
     * Tag from prism or widget launches, sent to ArticleManager.query.
     */
    private String howtoTag = null;
    WebView webView = null;
    ActionBarExt actionBar;
    private ActionBarDropDown dropDown = null;
    boolean pendingLoad = false;
    /**
     * Obtained during construction with this activity, before onCreate runs.
     */
    ArticleManager articleManager = ArticleManager.getInstance(this);
    private HtcOverlapLayout overlapLayout;    
    private HowtosWebViewClient webViewClient;
    
    //------------------------  The footer to act as "Try it" button and RelatedContent button ---------------------------------
    private HtcFooter footer;
    private HtcFooterButton tryItButton, relatedContentButton;    
    
    /**
     * REORDER_TO_FRONT brings an existing instance forward, and Android then delivers the intent
     * to onNewIntent instead of onCreate; origin becomes originId for the statistics.
     */
    public static void launch(Context context, String uri, String origin){
    	Intent i = new Intent(context.getApplicationContext(), ArticleActivity.class);
    	i.putExtra("howto_uri", uri);
    	i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
       	if(origin != null){
       		i.putExtra("origin_ID", origin);
    	}	
        context.startActivity(i);    	
    }
    
    @Override
	protected void setActionBarTextureDrawable(Drawable drawable) {
		// actionBar stays null until onCreate builds it, so earlier calls are ignored.
		if (actionBar != null){
			actionBar.setBackgroundDrawable(drawable);
		}
	}
	
	final void checkStorageOrFinish(){
		// Any state other than mounted, including mounted read-only, finishes the activity.
		String state = Environment.getExternalStorageState();
		if( ! state.equals(Environment.MEDIA_MOUNTED) ){

			finish();
			return;			
		}
	}    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, hence before super.onCreate and
        // setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        // Built here because onStart registers mediaReceiver with this filter, which is null until
        // now.
        mediaFilter = new IntentFilter();
        mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount broadcasts carry file: data URIs, and a filter without a data scheme would
        // not match them.
        mediaFilter.addDataScheme("file");
		
        setContentView(R.layout.main_howto_article);
		
        overlapLayout = (HtcOverlapLayout) findViewById(R.id.entry);
		overlapLayout.setInsetStatusBar(true);
	        
		// HTC api action bar
		actionBar = new ActionBarExt(this.getWindow(), getActionBar());
		ActionBarContainer c = actionBar.getCustomContainer();
		dropDown = new ActionBarDropDown(this);
		dropDown.setPrimaryVisibility(View.VISIBLE);
		c.addCenterView(dropDown);
		c.setBackUpEnabled(true);
		c.setBackUpOnClickListener(backUpClickListener);
		setThemeColor();
		
		footer = (HtcFooter) findViewById(R.id.footer_bar);
		footer.ReverseLandScapeSequence(true);
		Utils.setFooterBackgroundStyleMode(footer);
		// Uses the current orientation; onConfigurationChanged repeats this on rotation.
		Utils.setFooterThumbMode(footer, getResources().getConfiguration().orientation);
		tryItButton = (HtcFooterButton) findViewById(R.id.btn_try_it);
		tryItButton.setOnClickListener(this);
		
		relatedContentButton = (HtcFooterButton) findViewById(R.id.btn_related_content);
		relatedContentButton.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.howto_webview);
		this.webViewClient = new HowtosWebViewClient(this, this, this.dropDown, this.webView);
		webView.setWebViewClient(this.webViewClient);

		webView.getSettings().setJavaScriptEnabled(true);
			
		// Without write permission the intent is not processed here; onRequestPermissionsResult
		// replays it once permission is granted.
		if (PermissionUtil.hasSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) { 
			onNewIntent(getIntent());
		}
	}
	
    @Override
	protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
        if(intent != null) {
        	pendingLoad = false;
   			
        	// A missing origin defaults to "index", which the next statistics event reports as the
        	// origin.
        	this.originId = intent.getStringExtra("origin_ID");
        	if(this.originId == null){
        		this.originId = "index";
        	}

            Bundle extras = intent.getExtras();

            // An intent without extras shows the guide home and closes the activity.
            if(extras == null) {
                // no parameter? go home
                Utils.showGuideHome(this);
                finish();
                return;
            }

            // The edge sense article opens the edge sense setup if it has not been done yet
	    	String tag = intent.getStringExtra("howto_uri");
	    	// Only this tag is checked; when the secure setting is not 1 (absent reads as 0), the
	    	// setup screen opens instead and the article is not shown.
	    	if("topic_tag-edge_sense-setup_344b3803-85ff-4cbd-875a-a66c80d6a0c8".equals(tag)) {
				if(Settings.Secure.getInt(getContentResolver(), "HtcEdgeSensor_SetupDone", 0) != 1) {
					Intent EdgeIntent = new Intent();
					EdgeIntent.setAction("com.htc.intent.action.edgesensor.SETUP");
					startActivity(EdgeIntent);
					finish();
					return;
				}								
			}

            // Here the "howto_uri" value is a tag; the query result comes back through
            // viewPostExecute as QUERY and reaches handleQuery.
            if((extras.containsKey("prism") || extras.containsKey("widget"))
                    && extras.containsKey("howto_uri")) {

                this.howtoTag= intent.getStringExtra("howto_uri");
      
                Bundle data = new Bundle();
                data.putBundle("extras", extras);
                data.putString("tag", howtoTag);
                articleManager.query(this, data);
                
            }else {
            	if (extras.containsKey("contextual_help")) {
            		SMLog.i(TAG, "[onNewIntent] launch from contextual help");
            	}

            	// Here the value is the path itself; null or empty goes to the guide.
            	this.howtoUri = intent.getStringExtra("howto_uri");

            	loadOrShowGuide(!TextUtils.isEmpty(this.howtoUri));
            }

			// Notify we're launching an article
			if((extras.containsKey("prism")) && extras.containsKey("howto_uri")) {
				// Only prism launches with a non-empty value are announced, and only receivers
				// holding the permission get the broadcast.
				Intent tapIntent = new Intent("com.htc.showme.ACTION_TAP");
				String tag2 = extras.getString("howto_uri");
				if(!TextUtils.isEmpty(tag2)) {
					tapIntent.putExtra("uri", tag2);
					sendBroadcast(tapIntent, "com.htc.permission.APP_DEFAULT");
				}
			}
		}
    }

	/**
	 * With load true, history is cleared so back cannot return to the previous article, and
	 * ArticleManager.loadUrl answers through viewPostExecute as LOAD. With load false, guide page
	 * 2 opens when howtoUri contains FAQ_PATH and page 1 otherwise, and then the activity closes.
	 */
	private void loadOrShowGuide(boolean load) {
		if(load){
			Utils.safeClearHistory(this.webView);

			Bundle data = new Bundle();
			data.putString("uri", this.howtoUri);
			articleManager.loadUrl(this, data);
		}else {
			// no uri to load, show the guide page instead
			if (this.howtoUri != null && this.howtoUri.contains(Constants.FAQ_PATH)) {
				Utils.showGuidePageClear(webView.getContext(), 2);
			} else {
				Utils.showGuidePageClear(webView.getContext(), 1);
			}
			finish();
		}
	}

	@Override
    protected void onPause() {
		super.onPause();

        String currentUrl = webView.getUrl();

        // originId is used by the first event after a launch and then cleared; later events use
        // the GUID of previousUrl, or the raw previousUrl when that GUID is null.
        String origin = null;
        if(this.originId != null && !this.originId.isEmpty()){
        	origin = this.originId;
        	this.originId = null;
        }else{
        	origin = Utils.getGUID(previousUrl);
        }
        
        // Duration runs from startTime, set in onResume or after the last back step; the next page
        // is recorded as "index".
        StatisticUtils.logEvent(this,
        		"article",
        		Utils.getGUID(currentUrl),
        		(origin != null) ? origin : previousUrl,
        		SystemClock.uptimeMillis() - startTime,
        		"index");
        
        // Restore defaults.
        previousUrl = "";
    }

	@Override
	protected void onDestroy() {

        // The WebView is detached from the layout before destroy(), as WebView requires, and
        // ArticleManager is cleared last.
        this.overlapLayout.removeView(this.webView);
        this.webView.removeAllViews();
        this.webView.destroy();
        articleManager.clear();
        
		super.onDestroy();
	}

	private BroadcastReceiver mediaReceiver = new ArticleReceiver(this);
	private IntentFilter mediaFilter = null;
	private View.OnClickListener backUpClickListener = new BackUpClickListener(this);

	@Override
	protected void onStart() {
		// Registered here and unregistered in onStop, so the receiver is active only between start
		// and stop.
		registerReceiver(mediaReceiver, mediaFilter);
		super.onStart();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// If permission is granted, the launch intent skipped in onCreate is replayed; if it is
		// denied, the activity closes.
		if (requestCode == Constants.REQUEST_WRITE_EXTERNAL_STORAGE) {
			SMLog.i(TAG, "Received response for REQUEST_WRITE_EXTERNAL_STORAGE");

			if(PermissionUtil.verifyPermissions(grantResults)) {
				SMLog.i(TAG, "WRITE_EXTERNAL_STORAGE has been granted.");
				onNewIntent(getIntent());
			} else {
				SMLog.i(TAG, "WRITE_EXTERNAL_STORAGE were NOT granted.");
				finish();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the timer that onPause and onBackPressed report.
		startTime = SystemClock.uptimeMillis();
		
		if (this.webView != null && !this.webView.isFocusable()){
			this.webView.setFocusable(true);
		}

		if (this.webView != null) {
			// The current page is reloaded on every resume.
			this.webView.reload(); 
		}
	}
	
	@Override
	protected void onStop() {
		unregisterReceiver(mediaReceiver);
		super.onStop();
	}

	@Override
	public void viewPostExecute(Bundle data) {
		// action indexes ArticleType.values(); a missing key reads as 0 and so selects the first
		// constant, and the value must stay within the enum's range.
		int action = data.getInt("action");
        Log.d(TAG, "viewPostExecute1 = " );
		Log.d(TAG, "bundle = " + data);	
		Log.d(TAG, "viewPostExecute action = " + action);
		final ArticleDataBase.ArticleType type = ArticleDataBase.ArticleType.values()[action];

		switch(type){
		case LOAD:
			 handleLoad(data);
			break;
		case QUERY:
			handleQuery(data);
			break;
		case VISIBLE:
			handleVisible(data);	 
			break;
		default:
			break;
		}
	}

	private void handleVisible(Bundle data) {
        // Missing flags read as false.
        boolean mShouldShowTryItButton = data.getBoolean("mShouldShowTryItButton");
        boolean mShouldShowRelatedContentButton = data.getBoolean("mShouldShowRelatedContentButton");
        // Kept for the Try it button, while relatedContents feeds the related content dialog.
        mTopicTag = data.getString("mTopicTag");
        Log.d(TAG, " case 3 viewPostExecute mShouldShowTryItButton = " + mShouldShowTryItButton);	
        Log.d(TAG, " case 3 viewPostExecute mTopicTag = " + mTopicTag);	
        relatedContents = data.getParcelableArrayList("list");
        tryItButton.setVisibility(mShouldShowTryItButton ? View.VISIBLE : View.GONE);
        relatedContentButton.setVisibility(mShouldShowRelatedContentButton ? View.VISIBLE : View.GONE);
        // Display the footer bar only when either button is to show.
        footer.setVisibility((mShouldShowTryItButton || mShouldShowRelatedContentButton) ? View.VISIBLE : View.GONE);
	}

	/**
	 * The returned path replaces howtoUri only when the WebView exists and the path is non-empty.
	 * Otherwise the guide is shown, and its FAQ check then sees the earlier howtoUri.
	 */
	private void handleQuery(Bundle data) {
		final String uri = data.getString("uri");

		boolean ret = false;

		if(webView != null){
			if(!TextUtils.isEmpty(uri)){
				this.howtoUri = uri;
				ret = true;
			}else{
				ret = false;
			}
		}

		loadOrShowGuide(ret);
	}

	private void handleLoad(Bundle data) {
		final String clientCheckSum = data.getString("checkSum");
		final String localCheckSum = data.getString("checkSumCalculated");
		final String uri = data.getString("uri");

		if (this.webView != null) {
			// A null checksum from ArticleManager skips verification; otherwise it must equal the
			// calculated one, and a mismatch shows the update dialog without loading.
			if (clientCheckSum == null || clientCheckSum.equals(localCheckSum)) {
				 try{
					// A null uri keeps the path already in howtoUri.
					if(uri != null){
						this.howtoUri = uri;
					}
					
					this.webView.loadUrl("file://" + this.howtoUri);
	                Log.d(TAG, "muri = " + this.howtoUri);	
	                Log.d(TAG, "mWebView = " + this.webView);	

				 } catch (Exception e) {
					 SMLog.e(ArticleActivity.class.getSimpleName(), "can't load url into webview", e);
				 }
			} else {
				DialogFactory.getUpdateHowtosDialog(this).show();

				SMLog.w(TAG, "checksum fail in " + this.howtoUri);
			}
		}
	}

	RelatedContentAdapter relatedContentAdapter;

	private List<RelatedContent> relatedContents;
	void refreshThemeState(){
		getRelatedContentDialog(this).show();
	}

	/**
	 * A new adapter is built on each call from the list last delivered to handleVisible; item
	 * clicks go to RelatedItemClickListener.
	 */
	public Dialog getRelatedContentDialog(Activity activity) {

		relatedContentAdapter = new RelatedContentAdapter(activity, relatedContents); 
		HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(activity);
		builder.setTitle(R.string.related_content);
		builder.setAdapter(relatedContentAdapter, new RelatedItemClickListener(this, activity));

		return builder.create();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
        // The search key is consumed on both down and up, but the search screen starts only on up,
        // so one press opens it once; if starting it throws, false is returned.
        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
    		try{
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(
                		this, CustomSearchActivity.class));
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    startActivity(intent);
                }
                ret = true;
    		}catch(Exception ex){
    			SMLog.e(ArticleActivity.class.getSimpleName(), "can't start search activity", ex);
    			ret = false;
    		}
        } else {
        	ret = super.dispatchKeyEvent(event);
        }
        
        return ret;
	}
    /**
     * Statistics state: previousUrl is the page left by the last back step, originId is the launch
     * origin used once, and startTime is the uptime when the current page began.
     */
    String previousUrl = null;
    String originId = null;
    long startTime = 0;
    
	@Override
	public void onBackPressed() {

		// With no WebView history, the default back action closes the activity.
		if (this.webView.canGoBack()) {
			
			String currentUrl = this.webView.getUrl();

			WebBackForwardList history = this.webView.copyBackForwardList();
			// The previous entry's URL is read before goBack, which moves the history index.
			String backUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getOriginalUrl();

			this.webView.goBack();

		    String nextUrl = backUrl;
            
            String origin = null;
	        if(this.originId != null && !this.originId.isEmpty()){
	        	origin = this.originId;
	        	this.originId = null;
	        }else{
	        	origin = Utils.getGUID(previousUrl);

	        }
			
			// Logs the page being left, with the page about to show as the next page.
			StatisticUtils.logEvent(this,
					"article",
					Utils.getGUID(currentUrl),
					(origin != null) ? origin : previousUrl,
					SystemClock.uptimeMillis() - startTime,
					Utils.getGUID(nextUrl));
			   	
			// The page just left becomes the origin for the next event, and timing restarts.
			previousUrl = currentUrl;
			startTime = SystemClock.uptimeMillis();
		} else {
			super.onBackPressed();
		}
	}
	
    private String mTopicTag = null;

	/** OnClick listener */
	@Override
	public void onClick(View v) {
        if(v == null)
            return;


        if(v == this.relatedContentButton)
        {
        	this.refreshThemeState();
        }
        else if(v == this.tryItButton)
        {
        	
                // mTopicTag comes from handleVisible; a null intent means nothing is launched.
                Intent tryItIntent = TryItHelper.getTryItIntent(mTopicTag, this);
                Log.d(TAG, "jdoe test ArticleActivity intentsss = " + tryItIntent);
                // tryIt might be null if no matched Howto is found
                if(tryItIntent != null)
                {
                    try
                    {
                        // The quick settings tag is sent as a broadcast and the configure feeds
                        // tag as a service start; every other tag starts an activity. Failures are
                        // logged, not rethrown.
                        if(mTopicTag.equals("topic_tag-settings-quick_settings"))
                        {
                            sendBroadcast(tryItIntent);
                        }else if(mTopicTag.equals("topic_tag-home_screen-configure_feeds")){
                            Log.d(TAG, "jdoe test ArticleActivity intent = " + tryItIntent);
                            startService(tryItIntent);
                        }
                        else{
                            startActivity(tryItIntent);
                        }
                    }
                    catch(Exception e)
                    {
                        SMLog.e(TAG, "[onClick] Exception: " + e.getMessage());
                        SMLog.e(TAG, "Fail to start TyrIt intent: " + mTopicTag);
                    }
                }
      
        }
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the footer layout in step with the new orientation.
        Utils.setFooterThumbMode(footer, newConfig.orientation);
    }
}
