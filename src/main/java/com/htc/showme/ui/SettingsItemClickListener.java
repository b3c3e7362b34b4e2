package com.htc.showme.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.htc.showme.sync.AccountHelper;
import com.htc.showme.ui.dialogs.DialogFactory;
import com.htc.showme.utils.Utils;

/**
 * Row type 0 toggles automatic sync; the data usage row opens the update options dialog, whose
 * item index is the stored update option (0 Wi-Fi only, 1 mobile network or Wi-Fi).
 */
class SettingsItemClickListener implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener {
    final SettingsActivity.SettingsAdapter adapter;

    SettingsItemClickListener(SettingsActivity.SettingsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.getItemViewType(position) == 0) {
            AccountHelper.setSyncAutomatically(adapter.activity,
                    !AccountHelper.getSyncAutomatically(adapter.activity));
            adapter.notifyDataSetChanged();
        } else {
            DialogFactory.getUpdateOptionsDialog(adapter.activity, this).show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Utils.saveUpdateOptions(adapter.activity, which);
        adapter.notifyDataSetChanged();
    }
}
