/*
 * Base screen for the app that applies the library theme and font scale when created, registers
 * theme-change observers, and, on resume, asks for storage permission, listens for media mount
 * broadcasts and runs any pending refresh. setThemeColor builds the window background as a
 * LayerDrawable and keeps the color and texture drawables. switchThemeBackground later uses them
 * to choose textures or flat colors for the status bar strip, the action bar and any active action
 * mode. Subclasses implement setActionBarTextureDrawable so their action bar can take either kind
 * of background. A set mNeedsRefresh flag or a changed font scale makes the next onResume post a
 * refresh or recreate task.
 */
package com.htc.showme.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.htc.lib1.cc.util.ActionBarUtil;
import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.lib1.cc.widget.HtcOverlapLayout;
import com.htc.lib1.theme.NavBarColorUtil;
import com.htc.lib1.theme.ThemeFileUtil;
import com.htc.lib2.configuration.HtcWrapConfiguration;
import com.htc.showme.Constants;
import com.htc.showme.R;
import com.htc.showme.connectivity.ConnectivityHelper;
import com.htc.showme.ui.dialogs.DialogFactory;
import com.htc.showme.utils.PermissionUtil;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

/**
 * The base activity
 */

public abstract class BaseActivity extends Activity {

	private static final String TAG = BaseActivity.class.getSimpleName();
	/**
	 * Matches media mounted and unmounted broadcasts; these carry a file: data URI, so without the
	 * "file" scheme the filter would match none of them.
	 */
	private static IntentFilter sMediaFilter = new IntentFilter();

	static {
		sMediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		sMediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		sMediaFilter.addDataScheme("file");
	}

	private ActionMode mActionMode = null;
	public ThemeFileUtil.FileCallback mThemeFileCallBack = new ThemeFileCallback(this);
	/**
	 * Registered on the application context in onResume and unregistered from the same context in
	 * onPause, so each registration has a matching removal.
	 */
	private BroadcastReceiver mThemeReceiver = new StartMainReceiver(this);
	// htc font scale
	public float mHtcFontscale = 0;
	/**
	 * CustomSearchActivity reads and clears this in onResume to skip focusing its search field
	 * once.
	 */
	public boolean mIsThemeChangedForChild = false;
	/**
	 * When true, the next refreshThemeState posts a NotifyThemeChangeTask and clears the flag.
	 */
	boolean mNeedsRefresh = false;

	// notified when theme changed
	HtcCommonUtil.ThemeChangeObserver mThemeChangeObserver = new ThemeChangeObserver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so subclasses must call
		// super.onCreate before setContentView; the overlay lets content draw beneath the action
		// bar.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		// Records the baseline font scale that refreshThemeState compares against on each resume.
		setHtcFontScale();
		HtcCommonUtil.initTheme(this, 0);
		HtcCommonUtil.initTheme(this, 0, mThemeFileCallBack);
		// The same observer is registered under keys 0 and 1, and onDestroy removes it under both.
		HtcCommonUtil.registerThemeChangeObserver(this, 0, mThemeChangeObserver);
		HtcCommonUtil.registerThemeChangeObserver(this, 1, mThemeChangeObserver);
		NavBarColorUtil.setNavBarBkg(getWindow());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HtcCommonUtil.unregisterThemeChangeObserver(0, mThemeChangeObserver);
		HtcCommonUtil.unregisterThemeChangeObserver(1, mThemeChangeObserver);
	}

	@Override
	protected void onPause() {
		getApplicationContext().unregisterReceiver(mThemeReceiver);
		// Marks the app as hidden before the pause completes; onResume sets it back to true.
		Constants.APP_VISIBLE = false;
		super.onPause();
	}

	private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 2;
	private static final int REQUEST_CONNECTION = 2;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the storage request is handled here: a denial finishes the activity, and every
		// other code goes to the framework.
		if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
			SMLog.i(TAG, "Received response for REQUEST_WRITE_EXTERNAL_STORAGE");

			// Check if the only required permission has been granted
			if (PermissionUtil.verifyPermissions(grantResults)) {
				SMLog.i(TAG, "WRITE_EXTERNAL_STORAGE has been granted.");
			} else {
				SMLog.i(TAG, "WRITE_EXTERNAL_STORAGE were NOT granted.");
				finish();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Returns true when storage permission is already held; otherwise it starts the asynchronous
	 * request and returns false, and the answer arrives in onRequestPermissionsResult.
	 */
	public boolean PermissionRule(Context context) {

		boolean PermissionFlag = true;

		if (!PermissionUtil.hasSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			SMLog.i(TAG, "requestPermissions: Permissions has NOT been granted. Requesting permission...");
			requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },REQUEST_WRITE_EXTERNAL_STORAGE);
			PermissionFlag = false;
		}

		return PermissionFlag;
	}
	@Override
    protected void onResume() {
		SMLog.i(TAG, "onResume");

		//Handling Android-M-Permission-BEGIN
		PermissionRule(this);
		//Handling Android-M-Permission-END

		Constants.APP_VISIBLE = true;
		// Registers the media receiver on every resume, matching the unregister in onPause.
		getApplicationContext().registerReceiver(mThemeReceiver, sMediaFilter);
        super.onResume();
		// Runs after super.onResume so any posted task lands on the next animation frame of a
		// resumed window.
		refreshThemeState();
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		HtcWrapConfiguration.applyHtcFontscale(this);
		HtcCommonUtil.updateCommonResConfiguration(this);
		// Font scale and shared resources are reapplied first so the background is chosen with the
		// new configuration.
		switchThemeBackground(newConfig.orientation);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CONNECTION:
			// On return from the connection request, shows an error dialog if Wi-Fi is still not
			// connected, whatever the result code.
			if (!ConnectivityHelper.isWifiConnected(this)) {
				DialogFactory.getConnectionErrorDialog(this).show();
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onActionModeStarted(ActionMode mode) {
		// Kept so switchThemeBackground can style this mode; the background is switched before the
		// framework finishes starting the mode.
		mActionMode = mode;
		switchThemeBackground(getResources().getConfiguration().orientation);
		super.onActionModeStarted(mode);
	}

	private static void clearDrawableCallback(Drawable drawable) {
		if (drawable != null)
			drawable.setCallback((Drawable.Callback) null);
	}

	/**
	 * Recurses through nested ViewGroups, clears the drawable callback of each ImageView child,
	 * and clears the background callback of every ViewGroup visited and of the view passed in, so
	 * the drawables no longer reference those views.
	 */
	public static void removeCallbacks(View v) {
		if (v != null) {
			if (v instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) v;
				for (int index = 0; index < group.getChildCount(); ++index) {
					View child = group.getChildAt(index);
					if (child != null)
						if (child instanceof ViewGroup) {
							removeCallbacks((ViewGroup) child);
						} else if (child instanceof ImageView)
							clearDrawableCallback(((ImageView) child).getDrawable());
				}
			}
			clearDrawableCallback(v.getBackground());
		}
	}

	public void startMainActivity() {
		SMLog.d(TAG, "[startMainActivity]");
		Utils.showGuidePagePending(this, 1);
	}

	public void setHtcFontScale() {
		HtcWrapConfiguration.applyHtcFontscale(this);
		mHtcFontscale = getResources().getConfiguration().fontScale;
	}

	/**
	 * True only when HtcWrapConfiguration reports a change from originalFontScale; the change is
	 * logged.
	 */
	public boolean isHtcFontSizeChanged(Context context, float originalFontScale) {
		boolean ret = false;
		if (HtcWrapConfiguration.checkHtcFontscaleChanged(context, originalFontScale)) {
			SMLog.d(TAG, "[isHtcFontSizeChanged] font scale changed! original is :" + originalFontScale);
			ret = true;
		}
		return ret;
	}

	private void refreshThemeState() {
		if (mNeedsRefresh) {
			// Posting defers the theme notification to the next frame; clearing the flag means one
			// notification for each time it is set.
			getWindow().getDecorView().postOnAnimation(new NotifyThemeChangeTask(this));
			mNeedsRefresh = false;
		}

		if (isHtcFontSizeChanged(this, mHtcFontscale)) {
			// A changed font scale is handled by recreating the activity on the next frame.
			getWindow().getDecorView().postOnAnimation(new RecreateTask(this));
		}
	}

	/**
	 * Receives either the action bar texture or a flat color drawable from switchThemeBackground.
	 */
	protected abstract void setActionBarTextureDrawable(Drawable texture);

	private final int mThemeState = 1;
	/**
	 * Stays null until setThemeColor runs, and switchThemeBackground does nothing while it is
	 * null.
	 */
	private LayerDrawable mThemeLayer = null;
	private ColorDrawable mMainColor = null;
	private ColorDrawable mActionBarColor = null;
	private ColorDrawable mActionModeColor = null;
	private Drawable mStatusBarTexture = null;
	private Drawable mActionBarTexture = null;
	private Drawable mActionModeTexture = null;

	/**
	 * Reads the content root, so it must be called after setContentView; each target gets its own
	 * ColorDrawable of the same color.
	 */
	public void setThemeColor() {
		Window window = getWindow();
		int color = Utils.getMultiplyColor(this);
		mMainColor = new ColorDrawable(color);
		mActionBarColor = new ColorDrawable(color);
		mActionModeColor = new ColorDrawable(color);

		mStatusBarTexture = Utils.getStatusBarTexture(this);
		mActionBarTexture = Utils.getActionBarTexture(this);
		mActionModeTexture = Utils.getActionBarTexture(this);

		Drawable texture = getResources().getDrawable(R.drawable.common_app_bkg);
		Drawable[] layers = {mMainColor, texture};

		mThemeLayer = new LayerDrawable(layers);
		// Layer 1 (the app background texture) starts below the status bar; for example, with a 72
		// px status bar it is inset 72 px from the top.
		mThemeLayer.setLayerInset(1, 0, Utils.getStatusBarHeight(this), 0, 0);
		// From API 23 the window draws the system bar backgrounds with a transparent status bar so
		// the layer shows through; older versions use a translucent status bar instead.
		if (Build.VERSION.SDK_INT >= 23) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		window.setBackgroundDrawable(mThemeLayer);
		// Gives layer index 0, the color layer, the id 1, so setDrawableByLayerId(1, ...) in
		// switchThemeBackground swaps that bottom layer.
		mThemeLayer.setId(0, 1);

		switchThemeBackground(getResources().getConfiguration().orientation);

		// The first child of the content frame is the inflated layout root; it is inset so content
		// does not sit under the now see-through status bar.
		View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		if (root != null) {
			if (root instanceof HtcOverlapLayout) {
				SMLog.d(TAG, "[setThemeColor] overlap, root:" + root);
				HtcOverlapLayout overlap = (HtcOverlapLayout) root;
				overlap.setInsetActionbarTop(true);
				overlap.setInsetStatusBar(true);
			} else {
				SMLog.d(TAG, "[setThemeColor] general layout, root:" + root);
				root.setFitsSystemWindows(true);
			}
		} else {
			SMLog.d(TAG, "[setThemeColor] root is null");
		}
	}

	private void switchThemeBackground(int orientation) {
		boolean isZoom = Utils.isScreenZoom(this);
		boolean inMultiWindow = isInMultiWindowMode();
		SMLog.i(TAG, "[switchThemeBkg] ori=" + orientation + ", zoom=" + isZoom + ", multi=" + inMultiWindow);
		if (mThemeLayer != null) {
			// Textures are used only in portrait, when both textures loaded, and when the screen
			// is neither zoomed nor in multi-window; every other case falls back to flat colors.
			if (orientation == Configuration.ORIENTATION_PORTRAIT && mStatusBarTexture != null && mActionBarTexture != null && !isZoom && !inMultiWindow) {
				if (mStatusBarTexture instanceof BitmapDrawable) {
					((BitmapDrawable) mStatusBarTexture).setGravity(Gravity.FILL);
				}
				// Limits layer 0 to the status bar height so the texture fills only that strip.
				mThemeLayer.setLayerHeight(0, Utils.getStatusBarHeight(this));
				mThemeLayer.setDrawableByLayerId(1, mStatusBarTexture);

				setActionBarTextureDrawable(mActionBarTexture);

				if (mActionMode != null && mActionModeTexture != null) {
					ActionBarUtil.setActionModeBackground(this, mActionMode, mActionModeTexture);
				}
			} else {
				if (mMainColor != null) {
					mThemeLayer.setDrawableByLayerId(1, mMainColor);
				}

				if (mActionBarColor != null) {
					setActionBarTextureDrawable(mActionBarColor);
				}

				if (mActionMode != null && mActionModeColor != null) {
					ActionBarUtil.setActionModeBackground(this, mActionMode, mActionModeColor);
				}
			}
		}
	}

}
