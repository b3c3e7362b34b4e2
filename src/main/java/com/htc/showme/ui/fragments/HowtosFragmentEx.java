/*
 * Shows installed how-tos in an expandable list whose top row lets the user download a newer
 * package, follow its progress, and cancel it. onCreateView creates the adapter and the row's view
 * holder, whose button labels, click listeners and cancel-button width are set once.
 * refreshUpdateUi reads the remote package, the download queue and the static sCheckingUpdate and
 * sDeploying flags, and switchDownloadState then shows or hides the row and updateDownloadViews
 * toggles its parts. Observer, progress and refresh events reach the views through handler posts;
 * the observer lives from onStart to onStop and the download listener from onResume to onPause.
 */
package com.htc.showme.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcProgressBar;
import com.htc.lib1.cc.widget.HtcRimButton;
import com.htc.lib1.cc.widget.MoreExpandableHtcListView;
import com.htc.showme.R;
import com.htc.showme.connectivity.ConnectivityHelper;
import com.htc.showme.download.IDownloadListener;
import com.htc.showme.provider.Provider;
import com.htc.showme.storage.StorageHelper;
import com.htc.showme.ui.HowToExpandableListAdapter;
import com.htc.showme.update.UpdateManager;
import com.htc.showme.update.UpdatePackage;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

@SuppressLint("ValidFragment")
public class HowtosFragmentEx extends BaseFragmentEx {

    static final String TAG = HowtosFragmentEx.class.getSimpleName();
    /**
     * Cleared by updateDownloadViews whenever the row leaves the AVAILABLE state.
     */
    public static String mPkgUri = null;

    private final int STATE_IDLE = 0;
    private final int STATE_DOWNLOADING = 1;
    private final int STATE_AVAILABLE = 2;

    Context context;
    HowToExpandableListAdapter expandableAdapter = null;
    private MoreExpandableHtcListView expandableList = null;
    private View downloadView;

    private View rootView;
    private ContentChangeObserver contentObserver = null;
    private Handler handler = new HowtosFragmentExHandler(this);
    private IDownloadListener downloadListener = new HowtosDownloadListener(this);
    
    /**
     * Stays null until onCreateView runs checkUpdateWhenSyncronizable, so updateDownloadViews,
     * downloadHowtos and onSecondaryClick all need the view created first.
     */
    DownloadProgressViewHolder viewHolder;
    public class DownloadProgressViewHolder{
        public HtcRimButton btnDownload;
        public View viewProgressContainer;
        public View viewLoadInfo;
        public ProgressBar pbLoad;
        public View viewDownloadInfo;
        public TextView tvDownloadPercentage;
        public TextView tvDownloadSize;
        public HtcProgressBar pbDownload;  
        public HtcImageButton btnCancelDownload;
    }

    /**
     * The state is boxed into the message object under what 2 and sent through handler rather than
     * applied directly.
     */
    void sendStateMessage(int state) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = state;
        handler.sendMessage(msg);
    }

    @SuppressLint("ValidFragment")
    public HowtosFragmentEx(){
        super();
      }
    
    public HowtosFragmentEx(ActionBarContainer actionbarContainer) {
        super(actionbarContainer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SMLog.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        SMLog.d(TAG, "onCreateView()");
        rootView = inflater.inflate(R.layout.main_howto, container, false);
        expandableList = (MoreExpandableHtcListView) rootView.findViewById(R.id.expandable_list);
        expandableList.setOnPullDownListener(this);
        expandableList.setOnChildClickListener(new HowtosFragmentExChildClickListener(this));
        expandableAdapter = new HowToExpandableListAdapter(context);
        checkUpdateWhenSyncronizable();
        expandableList.setAdapter(expandableAdapter);
        // The adapter is also given control over the list's dividers.
        expandableList.setDividerController(expandableAdapter);
        return rootView;
    }

    /**
     * IDLE shows only the download button; DOWNLOADING shows the progress container with the
     * loading info; AVAILABLE shows the container with the download info. Every state except
     * AVAILABLE also resets the percentage text, the size text, the bar to 0 and mPkgUri.
     */
    final void updateDownloadViews(int state) {
    	viewHolder.btnDownload.setVisibility(state == STATE_IDLE ? View.VISIBLE : View.GONE);
    	viewHolder.viewProgressContainer.setVisibility(state != STATE_IDLE ? View.VISIBLE : View.GONE);
        viewHolder.viewLoadInfo.setVisibility(STATE_DOWNLOADING == state ? View.VISIBLE : View.GONE);
    	viewHolder.viewDownloadInfo.setVisibility(STATE_AVAILABLE == state ? View.VISIBLE : View.GONE);
        
        if (STATE_AVAILABLE != state) {
            viewHolder.tvDownloadPercentage.setText("");
            if (null != mActivity) {
            	viewHolder.tvDownloadSize.setText(mActivity.getResources().getString(R.string.va_downloading));			
			}
            viewHolder.pbDownload.setProgress(0);
            mPkgUri = null;
        }
    }

    public void downloadHowtos() {    
    	// Removing the pending message before re-sending means taps within 300 ms leave a single
    	// message 1 queued.
    	handler.removeMessages(1);
    	handler.sendEmptyMessageDelayed(1, 300);
        // Without a connection the views stay as they are and only the delayed message fires.
        if(true == ConnectivityHelper.isConnectionAvailable(context)){
    	    viewHolder.btnCancelDownload.setEnabled(true);
    	    updateDownloadViews(STATE_DOWNLOADING);
        }
    }
    
    private void checkUpdateWhenSyncronizable() {
        downloadView = expandableAdapter.inflateDownloadView();
        viewHolder = new DownloadProgressViewHolder(); 
    	viewHolder.btnDownload = (HtcRimButton)downloadView.findViewById(R.id.btn_download);
    	viewHolder.btnDownload.setOnClickListener(new HowtosFragmentExDownloadClickListener(this));
    	UpdatePackage pkg = UpdateManager.getRemotePackage(context, UpdateManager.TYPE_HOWTO);
    	//update downloading button
    	if (pkg != null && pkg.mSize != 0) {	    	
    		if (null != mActivity) {
    			viewHolder.btnDownload.setText(String.format(
    					"%s (%s)",
    					mActivity.getResources().getString(R.string.va_download),
    					Utils.formatSize(mActivity, pkg.mSize)));
    		}
		} else {
    		viewHolder.btnDownload.setText(R.string.va_download);
		}
    	viewHolder.viewProgressContainer = downloadView.findViewById(R.id.download_progress_container);
    	viewHolder.viewLoadInfo = downloadView.findViewById(R.id.loading_info);
    	viewHolder.pbLoad = (ProgressBar)downloadView.findViewById(R.id.loading_progress_bar);
    	viewHolder.pbLoad.setIndeterminateDrawable(Utils.getSmoothCategoryDrawable(mActivity));
    	viewHolder.viewDownloadInfo = downloadView.findViewById(R.id.downloading_info);
	    viewHolder.tvDownloadPercentage = (TextView)downloadView.findViewById(R.id.download_percentage);
	    viewHolder.tvDownloadSize = (TextView)downloadView.findViewById(R.id.download_size);	
	    viewHolder.tvDownloadSize.setText(R.string.va_downloading);
	    viewHolder.pbDownload = (HtcProgressBar)downloadView.findViewById(R.id.download_progress_bar);
	    viewHolder.btnCancelDownload = (HtcImageButton)downloadView.findViewById(R.id.btn_cancel_download);
	    viewHolder.btnCancelDownload.setOnClickListener(new HowtosFragmentExSecondaryClickListener(this));
        
        // Called last because it needs btnCancelDownload, looked up just above.
        startClearingHowtos();
    }
    
    /**
     * The views reset to IDLE before the cancel, and the cancel is sent only when the remote
     * package's URL is still queued.
     */
    final void onSecondaryClick() {
    	updateDownloadViews(STATE_IDLE);
    	UpdatePackage pkg = UpdateManager.getRemotePackage(context, UpdateManager.TYPE_HOWTO);
    	if (pkg != null && mDownloadManager.isUrlInQueue(pkg.mUri)) {
    		mDownloadManager.cancel(pkg.mUri);
    	}
    }
    
    // sizes the cancel button to 14.7% of the shorter screen side
    private void startClearingHowtos() {
        // These values apply only without an activity; e.g. 1440 x 2560 gives a shorter side of
        // 1440 and a width of 1440 * 147 / 1000 = 211 pixels after integer division.
        int screenHeight = 2560;
        int screenWidth = 1440;
        if(mActivity != null){
            DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
            screenHeight = dm.heightPixels;
            screenWidth = dm.widthPixels;
        }
        int minWorkspaceSize = screenWidth < screenHeight ? screenWidth : screenHeight;
        int desiredImageWidth = minWorkspaceSize * 147 / 1000;
        
        ViewGroup.LayoutParams params = viewHolder.btnCancelDownload.getLayoutParams();
        params.width = desiredImageWidth;
        viewHolder.btnCancelDownload.setLayoutParams(params);
    }

    public boolean collapseList() {
        boolean result = false;
        if (expandableList != null && expandableList.getCurrentExpanded() != null) {
            expandableList.collapseAll();
            result = true;
        }
        return result;
    }

    /**
     * Any earlier observer is removed first, so at most one stays registered; notifyForDescendants
     * is true, so child URIs also trigger it.
     */
    private void registerObserver(ContentResolver resolver, Uri uri) {
        unregisterObserver(resolver);
        contentObserver = new ContentChangeObserver();
        resolver.registerContentObserver(uri, true, contentObserver);
    }

    private void unregisterObserver(ContentResolver resolver) {
        if (contentObserver != null) {
            resolver.unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
    }

    /**
     * Built with a null Handler, so onChange runs on whichever thread delivers the notification;
     * it therefore only posts a refresh through handler.
     */
    class ContentChangeObserver extends ContentObserver {
        final HowtosFragmentEx owner = HowtosFragmentEx.this;

        public ContentChangeObserver() {
            super(null);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            SMLog.d(TAG, "onChange");
            handler.post(new RefreshOuterUiTask(this));            
        }
    }
    
    @Override
    public void onStart() {       
        SMLog.d(TAG, "onStart");
        registerObserver(context.getContentResolver(), Provider.Howto.CONTENT_URI);
        checkDeploymentState();
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        SMLog.i(TAG, "onPause");        
        mDownloadManager.rmListener(downloadListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        SMLog.i(TAG, "onResume");        
        // Paired with the removal in onPause, so progress callbacks arrive only while the fragment
        // is resumed.
        mDownloadManager.addListener(downloadListener);
        refreshUpdateUiAsync(true);
    }

    @Override
    public void onStop() {
        unregisterObserver(context.getContentResolver());
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The list of each adapter watches the how-to provider until released, and onCreateView
        // builds a new adapter.
        expandableAdapter.release();
        super.onDestroyView();
    }
    
    /**
     * AVAILABLE only shows the row and leaves its inner views in their current state, while IDLE
     * both hides the row and resets its views.
     */
    private void switchDownloadState(int state) {
        switch (state) {
            case STATE_IDLE:
                expandableAdapter.hideDownloadView();
                updateDownloadViews(STATE_IDLE);
                break;
            case STATE_DOWNLOADING:
                updateDownloadViews(STATE_DOWNLOADING);
                expandableAdapter.showDownloadView();
                break;
            case STATE_AVAILABLE:
                expandableAdapter.showDownloadView();
                break;
            default:
                break;
        }
    }

    public void refreshUpdateUiOnUIThread() {
        handler.post(new HowtosFragmentExRefreshRunnable(this));
    }

    private void refreshUpdateUiAsync(boolean autoDownload) {
        handler.post(new RefreshUpdateUiTask(this, autoDownload));
    }
    

    /**
     * Runs on the caller's thread. While sCheckingUpdate is set nothing changes. Deploying wins
     * over downloading; otherwise a missing install or a pending update gives AVAILABLE, and an
     * installed set with no update gives IDLE.
     */
    public void refreshUpdateUi(boolean autoDownload) {
        SMLog.d(TAG, "[refreshUpdateUi]+++");
        boolean isDownloading = false;
        UpdatePackage pkg = UpdateManager.getRemotePackage(context, UpdateManager.TYPE_HOWTO);

        if (pkg != null) {
            isDownloading = mDownloadManager.isUrlInQueue(pkg.mUri);
        }
        
        //update downloading progress
        SMLog.i(TAG, "[refreshUpdateUi] CheckUpdate: " + sCheckingUpdate + ", Deploy: " + sDeploying + ", Downloading: " + isDownloading);
        if (!sCheckingUpdate) {
        	if (sDeploying) {
                switchDownloadState(STATE_IDLE);                
            } else if (isDownloading) {                
                switchDownloadState(STATE_DOWNLOADING);
            } else {
                boolean hasHowToInstalled = UpdateManager.hasHowToInstalled(context);
                boolean hasHowTosUpdates = UpdateManager.hasHowTosUpdate(context);
                SMLog.i(TAG, "[refreshUpdateUi] hasHowToInstalled: " + hasHowToInstalled + ", hasHowTosUpdate: " + hasHowTosUpdates);
                if(!hasHowToInstalled || hasHowTosUpdates){
                    switchDownloadState(STATE_AVAILABLE);   
                }else{
                    switchDownloadState(STATE_IDLE);
                }
            }
        }
        SMLog.d(TAG, "[refreshUpdateUi]---");
    }

    int progress = 0, max = 0;
    /**
     * A null url is ignored; otherwise the last progress and max are kept and the view update is
     * posted to handler.
     */
    public void setDownloadProgress(String url, int progress, int max) {
        if (url != null) {
            this.progress = progress;
            this.max = max;
            handler.post(new DownloadProgressUpdater(this, max, progress));
        }
    }

    void startDownload(String sourceUri, boolean checkBoxIsChecked) {
        long downloadId = mDownloadManager.add(StorageHelper.getTempUri(), true, true,
                checkBoxIsChecked, sourceUri);
        // An id of 0 counts as failure; a toast appears only if still attached, and the row is
        // refreshed either way.
        if (downloadId == 0) {
            Activity activity = getActivity();
            if (activity != null) {
                Toast.makeText(activity, R.string.downloading_failed, Toast.LENGTH_SHORT).show();
            }
        }
        refreshUpdateUi(true);
    }
    
    private void checkDeploymentState(){
        SMLog.d(TAG, "checkDeploymentState()");
        // Each onStart launches a new thread, so quick restarts can overlap checks.
        new Thread(new DeployUpdateTask(this)).start();
    }
    
    @Override
    public void onTapTop() {
        if (expandableList != null && expandableList.getCount() > 0) {
            expandableList.setSelection(0);
        }
    }

    @Override
    public void onRefreshUi() {
        refreshUpdateUiAsync(true);
    }
    
    /**
     * Returns true while the adapter is still null, before onCreateView has run.
     */
    public boolean isHowtoEmpty(){
        if(expandableAdapter != null){
            return expandableAdapter.isHowtoEmpty();
        }else{
            Log.e(TAG,"mExpandableListAdapter is null !!");
            return true;
        }    
    }
}
