/*
 * Fills a BaseInfoActivity page under the network category with a title, a description, a contact
 * item and a launch-browser button handled by PasswordRequiredClickListener.
 */
package com.htc.guide.TroubleShoot.Network;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoActivity;
import com.htc.guide.util.StringUtil;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class PasswordRequiredActivity extends BaseInfoActivity {
    /**
     * Created at field initialisation and holding this activity, which later serves as the context
     * for opening the browser.
     */
    private View.OnClickListener browserClickListener = new PasswordRequiredClickListener(this);
    private String launchBrowserText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.category_network);
    }

    @Override
    protected void initResources() {
        super.initResources();
        launchBrowserText = getString(R.string.network_launch_browser);
    }

    @Override
    protected void addCheckList(ArrayList<Object> list) {
        list.add(createContactHtcItem());
        // launchBrowserText is set in initResources, so this relies on initResources having run
        // first; otherwise the label is null.
        list.add(new BaseInfoItem.ButtonItem(launchBrowserText, browserClickListener));
    }

    @Override
    protected String getTitleText() {
        // The empty string is passed as a format argument, so any placeholder in the string comes
        // out empty.
        return getString(R.string.network_password_required, "");
    }

    @Override
    protected String getDescription() {
        return StringUtil.replaceWifiString(getString(R.string.network_password_required_description));
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        // No row click listener is supplied; the browser button carries its own listener.
        return null;
    }
}
