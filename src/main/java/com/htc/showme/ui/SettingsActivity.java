/*
 * Shows a settings list of one or two rows. The first is an auto-update checkbox row, present only
 * while AccountHelper reports an account. The second is a data-usage row whose description follows
 * Utils.getUpdateOptions. The static adapter recomputes row count and types from current state on
 * each call, and onResume calls notifyDataSetChanged so changes made elsewhere appear on return.
 * Clicks go to SettingsItemClickListener. The static activityContext, set in onCreate and cleared
 * in onDestroy, gives the adapter a context for tinting and string lookup.
 */
package com.htc.showme.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.htc.lib1.cc.support.widget.HtcTintManager;
import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarDropDown;
import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.showme.R;
import com.htc.showme.sync.AccountHelper;
import com.htc.showme.utils.Utils;

/**
 * This class displays the auto update and data usage settings list.
 *
 */
public class SettingsActivity extends BaseActivity {
    static final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Holds the most recently created instance; the adapter reads it for tinting and strings.
     */
    private static Context activityContext;

    private ActionBarDropDown actionBarDropDown = null;
    private HtcListView listView;
    private SettingsAdapter adapter;
    private ActionBarExt actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.main_settings);
        setupActionBar();
        setupListView();
        // Set after the list is wired up. The adapter reads it in createView and bindView, which
        // run when the list lays out its rows.
        activityContext = this;

    }

    @Override
    protected void setActionBarTextureDrawable(Drawable drawable) {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(drawable);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points to this instance, so destroying an older instance does
        // not wipe a newer one's context.
        if (activityContext == this) {
            activityContext = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Rebinds rows before resuming, so they show the current account, sync and update-option
        // state.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        super.onResume();
    }

    private void setupActionBar() {
        actionBar = new ActionBarExt(getWindow(), getActionBar());
        ActionBarContainer customContainer = actionBar.getCustomContainer();
        actionBarDropDown = new ActionBarDropDown(this);
        actionBarDropDown.setPrimaryText(R.string.title_howto_settings);
        customContainer.addCenterView(actionBarDropDown);

        customContainer.setBackUpEnabled(true);
        // The back-up button on the action bar is handled by FinishClickListener.
        customContainer.setBackUpOnClickListener(new FinishClickListener(this));
        this.setThemeColor();
    }

    private void setupListView() {
        listView = (HtcListView) findViewById(R.id.listSettings);
        adapter = new SettingsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter.getItemClickListener());
    }

    static class SettingsAdapter extends BaseAdapter {
        BaseActivity activity;

        public SettingsAdapter(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // With an account there are two rows, the checkbox row and then data usage; without
            // one, only the data-usage row.
            return true == AccountHelper.doesAccountExist(activity) ? 2 : 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Position 0 uses the checkbox type 0 only when an account exists; everything else is type
         * 1. For example, with no account the single row at position 0 is type 1, the data-usage
         * row.
         */
        @Override
        public int getItemViewType(int position) {
            int type = 1;
            switch (position) {
                case 0:
                    if (AccountHelper.doesAccountExist(activity)) {
                        type = 0;
                    }
                    break;
            }
            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View ret = null;
            // The list recycler hands back views of the type getItemViewType reported, so a reused
            // view's holder matches the cast in bindView. Views without a holder tag are inflated
            // fresh.
            if (convertView == null || !isItemViewHolder(convertView.getTag())) {
                ret = createView(getItemViewType(position), parent);
            } else {
                ret = convertView;
            }
            bindView(getItemViewType(position), position, ret);
            return ret;
        }

        private View createView(int viewType, ViewGroup parent) {
            View view = null;
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case 0: {
                    // Tints with the static activity context rather than the parent's context.
                    HtcTintManager tintManager = HtcTintManager.get(activityContext);
                    view = mInflater.inflate(R.layout.common_htc_list_item_2text_checkbox, null);
                    CheckBoxViewHolder holder = new CheckBoxViewHolder();
                    holder.listItemView = (HtcListItem2LineText) view.findViewById(R.id.text);
                    holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                    tintManager.tintThemeColor(holder.checkBox);
                    view.setTag(holder);
                    break;
                }

                default: {
                    view = mInflater.inflate(R.layout.common_htc_list_item_2text, null);
                    BaseViewHolder holder = new BaseViewHolder();
                    holder.listItemView = (HtcListItem2LineText) view.findViewById(R.id.text);
                    view.setTag(holder);
                    break;
                }
            }
            return view;
        }

        private void bindView(int viewType, int position, View view) {
            switch (viewType) {
                case 0: {
                    CheckBoxViewHolder holder = (CheckBoxViewHolder) view.getTag();
                    holder.listItemView.setPrimaryText(R.string.title_auto_update);
                    holder.listItemView.setSecondaryText(R.string.des_auto_update);
                    // The check state is re-read from the sync setting on every bind, not kept in
                    // the view.
                    holder.checkBox.setChecked(AccountHelper.getSyncAutomatically(activity));
                    break;
                }

                default: {
                    BaseViewHolder holder = (BaseViewHolder) view.getTag();
                    holder.listItemView.setPrimaryText(R.string.title_data_usage);
                    // Update option 1 shows the mobile-or-Wi-Fi text; any other value shows the
                    // Wi-Fi-only text. On China projects the loaded text has "Wi-Fi" replaced by
                    // "WLAN".
                    switch (Utils.getUpdateOptions(activity)) {
                        case 1:
                            if (Utils.isChinaProject()) {
                                String str = activityContext.getResources().getString(
                                        R.string.des_using_mobile_or_wifi);
                                str = str.replace("Wi-Fi", "WLAN");
                                holder.listItemView.setSecondaryText(str);
                            } else {
                                holder.listItemView.setSecondaryText(R.string.des_using_mobile_or_wifi);
                            }
                            break;

                        default:
                            if (Utils.isChinaProject()) {
                                String str = activityContext.getResources().getString(
                                        R.string.des_using_wifi);
                                str = str.replace("Wi-Fi", "WLAN");
                                holder.listItemView.setSecondaryText(str);
                            } else {
                                holder.listItemView.setSecondaryText(R.string.des_using_wifi);
                            }
                            break;
                    }
                    break;
                }
            }
        }

        private boolean isItemViewHolder(Object tag) {
            return tag != null && tag instanceof BaseViewHolder;
        }

        private static class BaseViewHolder {
            HtcListItem2LineText listItemView;
        }

        private static class CheckBoxViewHolder extends BaseViewHolder {
            CheckBox checkBox;
        }

        /**
         * Returns a new listener bound to this adapter each time it is called.
         */
        public AdapterView.OnItemClickListener getItemClickListener() {
            return new SettingsItemClickListener(this);
        }
    }
}
