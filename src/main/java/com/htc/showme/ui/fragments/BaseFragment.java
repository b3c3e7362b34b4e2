/*
 * Abstract base for tab fragments that fetches the download manager when created and relays every
 * pull-down list callback to the hosting activity. Each callback looks up the current activity and
 * forwards only when it is a MainPage, so a fragment that is detached or hosted elsewhere ignores
 * the gesture; subclasses supply onRefreshUi and onTapTop.
 */
package com.htc.showme.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.htc.lib1.cc.widget.OnPullDownListener;
import com.htc.showme.download.DownloadManager;
import com.htc.showme.download.IDownloadManager;
import com.htc.showme.ui.MainPage;
import com.htc.showme.utils.SMLog;

public abstract class BaseFragment extends Fragment implements OnPullDownListener {
    /**
     * Assigned in onCreate from the current activity, so it is null until the fragment has been
     * created.
     */
    protected IDownloadManager mDownloadManager;

    public abstract void onRefreshUi();
    public abstract void onTapTop();

    /**
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        mDownloadManager = DownloadManager.getCurrent(getActivity());
    }
    
    @Override
    public void onGapChanged(int value, int max) {
        Activity activity = getActivity();
        if(activity != null && activity instanceof MainPage){
            ((MainPage)activity).handleGapChanged(value, max);
        }
    }
    @Override
    public void onPullDownFinish() {
        // Finishing a pull asks the activity for an update, passing false as the second argument.
        Activity activity = getActivity();
        if(activity != null && activity instanceof MainPage){
            ((MainPage)activity).triggerUpdate(activity, false);
        }       
    }
    @Override
    public void onPullDownCancel() {
        Activity activity = getActivity();
        if(activity != null && activity instanceof MainPage){
            ((MainPage)activity).onTabPullDownCancel();
        }
    }
    @Override
    public void onPullDownRelease() {
        Activity activity = getActivity();
        if(activity != null && activity instanceof MainPage){
            ((MainPage)activity).onTabPullDownRelease();
        }
    }
    
    @Override
    public void onPullDownToBoundary() {
        SMLog.d("BaseFragment", "onPullDownToBoundary()");
        Activity activity = getActivity();
        if(activity != null && activity instanceof MainPage){
            ((MainPage)activity).overScrollToBoundary();
        }
    }
}
