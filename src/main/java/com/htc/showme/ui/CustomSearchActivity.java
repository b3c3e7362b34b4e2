/*
 * Search screen built on BaseActivity: onCreate creates a CustomSearchAdapter, inflates the
 * layout, and wires the result list, its empty view and an action-bar search field whose edits go
 * to a SearchTextWatcher. On resume the field takes focus unless a theme change or font change is
 * pending, and in landscape the keyboard is shown after a short delay. A tap-to-top receiver is
 * registered from resume to pause. A chosen result is turned into an intent and handed to
 * GlobalSearchResult.openContent.
 */
package com.htc.showme.ui;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.htc.lib1.cc.util.res.HtcResUtil;
import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.ActionBarSearch;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.showme.Constants;
import com.htc.showme.R;
import com.htc.showme.utils.SMLog;

public class CustomSearchActivity extends BaseActivity {

	private static final String TAG = CustomSearchActivity.class.getSimpleName();
	ActionBarExt mActionBarExt;
	EditText mSearchEditText = null;
	HtcListView mSearchList;
	String mQuery = null;
	public CustomSearchAdapter mCursorAdapter;
	private TextView mEmptyView;
	private IntentFilter mTapToTopFilter;
	private BroadcastReceiver mTapToTopReceiver;

	@Override
	protected void onCreate(Bundle icicle) {
		SMLog.d(TAG, "onCreate()");
		super.onCreate(icicle);

		// Created before initViews, which sets it as the list adapter.
		mCursorAdapter = new CustomSearchAdapter(this);

		setContentView(R.layout.main_custom_search);
		View mainView = findViewById(R.id.main_search_list);
		if (mainView != null) {
			mainView.setFitsSystemWindows(true);
		}
		initViews();
	}

	@Override
	public boolean PermissionRule(Context context) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When a theme flag or font change is pending, focusing is skipped; a font change makes
		// BaseActivity recreate the activity, and the theme flag is cleared for the next resume.
		if (!mIsThemeChangedForChild && !isHtcFontSizeChanged(this, mHtcFontscale)) {
			if (mSearchEditText != null) {
				mSearchEditText.requestFocus();

				int orientation = getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					Handler handler = new Handler();
					// Shows the keyboard 50 ms later in landscape only.
					handler.postDelayed(new ShowKeyboardRunnable(this), 50);
				}
			}
		} else {
			mIsThemeChangedForChild = false;
		}
		// Only broadcasters holding the named permission reach this receiver; it is created in
		// initViews and removed in onPause.
		registerReceiver(mTapToTopReceiver, mTapToTopFilter, "com.htc.permission.APP_PLATFORM", null);
	}

	@Override
    public void onPause() {
        unregisterReceiver(mTapToTopReceiver);
		super.onPause();
    }

	private void initViews() {
		mSearchList = (HtcListView) findViewById(R.id.search_list);
		mSearchList.setAdapter(mCursorAdapter);
		mSearchList.setOnTouchListener(new SearchTouchListener(this));
		mSearchList.setOnItemClickListener(mItemClickListener);

		mEmptyView = (TextView) findViewById(R.id.empty);
		mEmptyView.setAllCaps(isAllCapsLocale(this));
		mSearchList.setEmptyView(mEmptyView);

		mTapToTopReceiver = new TapToTopReceiver();
		mTapToTopFilter = new IntentFilter();
		mTapToTopFilter.addAction(Constants.ACTION_TAP_TO_TOP);
		initActionBar();
	}

	/**
	 * Field initializers run during construction, before onCreate, so this listener exists by the
	 * time initViews attaches it.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new SearchItemClickListener(this);
	LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks = new SearchLoaderCallbacks(this);

	protected void updateEmptyView() {
		if (mEmptyView != null) {
			// The no-result message appears only once something is typed; with an empty field, an
			// empty list shows blank text.
			if (mSearchEditText != null && mSearchEditText.length() > 0) {
				mEmptyView.setText(R.string.list_no_search_result);
			} else {
				mEmptyView.setText("");
			}
		}
	}

	/**
	 * Any exception from the library is printed and treated as false.
	 */
	boolean isAllCapsLocale(Context context) {
		boolean isInAllCapsLocale = false;
		try {
			isInAllCapsLocale = HtcResUtil.isInAllCapsLocale(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInAllCapsLocale;
	}

	private TextWatcher mSearchTextWatcher = new SearchTextWatcher(this);

	private void initActionBar() {
		mActionBarExt = new ActionBarExt(getWindow(), getActionBar());
		ActionBarContainer custom = mActionBarExt.getCustomContainer();
		custom.setBackUpEnabled(true);
		custom.setBackUpOnClickListener(new BackClickListener(this));
		ActionBarSearch actionBarSearch = new ActionBarSearch(this);
		actionBarSearch.setClearIconVisibility(View.VISIBLE);

		mSearchEditText = actionBarSearch.getAutoCompleteTextView();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (mSearchEditText != null) {
			mSearchEditText.addTextChangedListener(mSearchTextWatcher);
			mSearchEditText.setSingleLine();
			mSearchEditText.setEllipsize(TextUtils.TruncateAt.END);
			mSearchEditText.setOnFocusChangeListener(new SearchFocusListener(this, imm));
		}

		// The search view is detached before being added to the center of the custom container.
		custom.addCenterView(detachFromParent(actionBarSearch));
		// Called last: it needs the content view set and mActionBarExt created so the action bar
		// background has a target.
		setThemeColor();
	}

	/**
	 * A view can have only one parent, and adding one that is still attached throws
	 * IllegalStateException.
	 */
	private View detachFromParent(View parent) {
		if (parent != null && parent.getParent() != null) {
			((ViewGroup) parent.getParent()).removeView(parent);
		}
		return parent;
	}

	@Override
	protected void setActionBarTextureDrawable(Drawable texture) {
		// Ignored until initActionBar has created mActionBarExt.
		if (mActionBarExt != null) {
			mActionBarExt.setBackgroundDrawable(texture);
		}
	}

	void openSearchResult(String[] items) {
		// items[0] is the intent action and items[1] the data URI; the adapter's getItem returns
		// {null, null} when the position cannot be reached, so nothing opens then.
		if (items != null && items[0] != null) {
			Intent response = new Intent(items[0]);
			response.setData(Uri.parse(items[1]));
			response.putExtra("origin_ID", "search");
			GlobalSearchResult.openContent(response, this, "search");
		}
	}

	class TapToTopReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Scrolls to the first result, but only when the list holds at least one row.
			if(Constants.ACTION_TAP_TO_TOP.equals(intent.getAction())){
				SMLog.d(TAG, "ACTION_TAP_TO_TOP");
				if(mSearchList != null && mSearchList.getCount() > 0) {
					SMLog.d(TAG, "start back to top");
					mSearchList.setSelection(0);
				}
			}
		}
	}
}
