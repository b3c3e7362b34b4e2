/*
 * Shows installed how-tos in an expandable list topped by a download row that reports whether a
 * newer how-to package is being downloaded or is available. refreshUpdateUi reads the remote
 * package, the download queue and MainPage's static checking and deploying flags, then
 * updateDownloadState sets the row's text, icon animation and progress bar. The content observer,
 * setDownloadProgress and the async refresh entry points all go through handler rather than
 * touching views themselves. The observer lives from onStart to onStop, the download listener from
 * onResume to onPause, and each onStart also starts a deployment check on a new thread.
 */
package com.htc.showme.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineTextProgressBar;
import com.htc.lib1.cc.widget.HtcListItemColorIcon;
import com.htc.lib1.cc.widget.MoreExpandableHtcListView;
import com.htc.showme.R;
import com.htc.showme.download.IDownloadListener;
import com.htc.showme.provider.Provider;
import com.htc.showme.storage.StorageHelper;
import com.htc.showme.ui.HowToExpandableListAdapter;
import com.htc.showme.ui.MainPage;
import com.htc.showme.update.UpdateManager;
import com.htc.showme.update.UpdatePackage;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

public class HowtosFragment extends BaseFragment {

    static final String TAG = HowtosFragment.class.getSimpleName();
    public static String mPkgUri = null;

    /**
     * These three values are the only states updateDownloadState acts on; any other value falls to
     * its empty default case.
     */
    private final int STATE_IDLE = 0;
    private final int STATE_DOWNLOADING = 1;
    private final int STATE_AVAILABLE = 2;

    Context context;
    ProgressBar progressBar = null;
    private HtcListItem downloadItem = null;
    HtcListItem2LineTextProgressBar twoLineProgressItem = null;
    private HtcListItemColorIcon downloadButtonIcon = null;
    HowToExpandableListAdapter expandableAdapter = null;
    private MoreExpandableHtcListView expandableList = null;
    private View rootView;
    private ContentChangeObserver contentObserver = null;
    Handler handler = new HowtosFragmentHandler(this);
    private IDownloadListener downloadListener = new HowtosFragmentDownloadListener(this);

    /**
     * The state is boxed into the message object under what 2 and sent through handler rather than
     * applied directly, so whatever handler does with it happens on handler's own thread.
     */
    void sendStateMessage(int state) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = state;
        handler.sendMessage(msg);
    }

    @SuppressLint("ValidFragment")
    public HowtosFragment(){
        super();
      }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SMLog.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // Cached here because onStart, onStop and refreshUpdateUi all reach the content resolver
        // and update manager through this field.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        SMLog.d(TAG, "onCreateView()");
        rootView = inflater.inflate(R.layout.main_howto, container, false);
        expandableList = (MoreExpandableHtcListView) rootView.findViewById(R.id.expandable_list);
        expandableList.setOnPullDownListener(this);
        expandableList.setOnChildClickListener(new HowtosFragmentChildClickListener(this));
        expandableAdapter = new HowToExpandableListAdapter(context);
        // Must follow the adapter's creation, since the download row is inflated by the adapter.
        initDownloadView();
        expandableList.setAdapter(expandableAdapter);
        return rootView;
    }

    private void initDownloadView() {
        downloadItem = (HtcListItem) expandableAdapter.inflateDownloadView();
        downloadItem.setFirstComponentTopMarginFixed(true);
        downloadItem.setFirstComponentAlign(true);
        twoLineProgressItem = (HtcListItem2LineTextProgressBar) downloadItem
                .findViewById(R.id.two_line_progress);
        // The size line stays hidden until refreshUpdateUi knows the remote package size.
        twoLineProgressItem.setSecondaryTextVisibility(View.GONE);
        progressBar = twoLineProgressItem.getProgressBar();
        downloadButtonIcon = (HtcListItemColorIcon) downloadItem.findViewById(R.id.download_button);
        downloadButtonIcon.setScaleType(ImageView.ScaleType.CENTER);
        downloadButtonIcon.setFocusable(false);
        // The shared download row also holds the newer screen's column, which this fragment never wires.
        twoLineProgressItem.setVisibility(View.VISIBLE);
        downloadButtonIcon.setVisibility(View.VISIBLE);
        ((View) downloadItem.findViewById(R.id.btn_download).getParent()).setVisibility(View.GONE);
    }

    /**
     * Returns true only when a group was expanded and has just been collapsed, so the caller can
     * tell whether anything changed.
     */
    public boolean collapseList() {
        boolean result = false;
        if (expandableList != null && expandableList.getCurrentExpanded() != null) {
            expandableList.collapseAll();
            result = true;
        }
        return result;
    }

    /**
     * Any earlier observer is removed first, so the fragment never holds more than one
     * registration; notifyForDescendants is true, so changes under child URIs also trigger it.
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
     * that is why it only posts a refresh through handler.
     */
    class ContentChangeObserver extends ContentObserver {
        final HowtosFragment fragment = HowtosFragment.this;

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
            handler.post(new HowtosRefreshRunnable(this));            
        }
    }
    
    @Override
    public void onStart() {       
        SMLog.d(TAG, "onStart");
        // Registered before super.onStart and removed in onStop, pairing each start with one stop.
        registerObserver(context.getContentResolver(), Provider.Howto.CONTENT_URI);
        checkDeploymentState();
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        SMLog.d(TAG, "onPause");        
        // Removing the listener here and adding it in onResume keeps download callbacks away while
        // the fragment is paused.
        mDownloadManager.rmListener(downloadListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        SMLog.d(TAG, "onResume");        
        mDownloadManager.addListener(downloadListener);
        // Resuming refreshes the row, since downloads may have started or finished while the
        // listener was detached.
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
     * DOWNLOADING swaps in the animated icon and starts it; AVAILABLE shows the static icon and
     * hides the progress bar; IDLE only hides the row and leaves its contents as they were.
     */
    final void updateDownloadState(int state) {
        switch (state) {
            case STATE_IDLE:
                expandableAdapter.hideDownloadView();
                break;
            case STATE_DOWNLOADING:
                twoLineProgressItem.setPrimaryText(R.string.downloading_new_howtos);
                downloadButtonIcon.setColorIconImageResource(R.drawable.anim_btn_downloading);
                ((AnimationDrawable)downloadButtonIcon.getColorIconDrawable()).start();
                progressBar.setVisibility(View.VISIBLE);
                expandableAdapter.showDownloadView();
                break;
            case STATE_AVAILABLE:
                twoLineProgressItem.setPrimaryText(R.string.new_howtos_available);
                downloadButtonIcon.setColorIconImageResource(R.drawable.icon_btn_download_light);
                stopDownloadAnimation();
                progressBar.setVisibility(View.GONE);
                expandableAdapter.showDownloadView();
                break;
            default:
                break;
        }
    }

    private void stopDownloadAnimation() {
        Drawable drawable = downloadButtonIcon.getColorIconDrawable();
        // The instanceof check makes this a no-op when the icon currently holds a plain,
        // non-animated drawable.
        if(drawable instanceof AnimationDrawable){
            ((AnimationDrawable)drawable).stop();
        }
    }

    public void refreshUpdateUiOnUIThread() {
        handler.post(new RefreshUpdateUiRunnable(this));
    }

    void refreshUpdateUiAsync(boolean autoDownload) {
        handler.post(new RefreshUpdateUiWithFlagRunnable(this, autoDownload));
    }

    /**
     * Runs on the caller's thread. While MainPage.sCheckingUpdate is set, only the size text may
     * change and the state is left alone. Otherwise deploying wins over downloading; with neither,
     * an installed set with no pending update gives IDLE, and anything else (nothing installed, or
     * an update exists) gives AVAILABLE.
     */
    public void refreshUpdateUi(boolean autoDownload) {
        SMLog.d(TAG, "refreshUpdateUi()");
        boolean isDownloading = false;
        UpdatePackage pkg = UpdateManager.getRemotePackage(context, UpdateManager.TYPE_HOWTO);

        //update downloading button
        if (pkg != null) {
            isDownloading = mDownloadManager.isUrlInQueue(pkg.mUri);
            if (twoLineProgressItem != null) {
                // The size is hidden only while a download runs for a package whose size is 0;
                // e.g. a size of 0 with nothing queued still shows the formatted zero size.
                if (!(pkg.mSize == 0 && isDownloading)) {
                    twoLineProgressItem.setSecondaryText(Utils.formatSize(context, pkg.mSize));
                    twoLineProgressItem.setSecondaryTextVisibility(View.VISIBLE);
                } else {
                    twoLineProgressItem.setSecondaryTextVisibility(View.GONE);
                }
            }            
        }

        //update downloading progress
        if (!MainPage.sCheckingUpdate) {
            if (MainPage.sDeploying) {
                updateDownloadState(STATE_IDLE);                
            } else if (isDownloading) {                
                updateDownloadState(STATE_DOWNLOADING);
            } else {
                boolean hasHowToInstalled=UpdateManager.hasHowToInstalled(context);
                if(hasHowToInstalled && !UpdateManager.hasHowTosUpdate(context)){
                    updateDownloadState(STATE_IDLE);
                }else{
                    updateDownloadState(STATE_AVAILABLE);   
                }
            }
        }
    }

    int progress = 0, max = 0;
    /**
     * A null url is ignored entirely; otherwise the latest values are kept on the fragment and the
     * view update is posted to handler.
     */
    public void setDownloadProgress(String url, int progress, int max) {
        if (url != null) {
            this.progress = progress;
            this.max = max;
            handler.post(new SetDownloadProgressRunnable(this, progress, max));
        }
    }

    void startDownload(String sourceUri, boolean checkBoxIsChecked) {
        long downloadId = mDownloadManager.add(StorageHelper.getTempUri(), true, true,
                checkBoxIsChecked, sourceUri);
        // An id of 0 is treated as failure, and a toast is shown only if the fragment is still
        // attached; the row is refreshed in either case.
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
        // A fresh thread starts on every onStart, so two quick starts can run two checks at once.
        new Thread(new DeployRunnable(this)).start();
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
     * Returns true before onCreateView has built the adapter, so an unbuilt fragment counts as
     * empty.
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
