/*
 * Troubleshooting page that offers a restart or a check of app usage. The title and explanation
 * come from string resources, and the checklist adds a contact support link and then one
 * two-button row wired to RebootDialogClickListener and PowerUsageClickListener. createIntent
 * builds the launch intent that carries the action bar title read by getActionBarTitle.
 */
package com.htc.guide.TroubleShoot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class CheckApplicationUsage extends BaseInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getActionBarTitle() {
        String str = null;
        // Falls back to the resource title, the same string getTitleText uses, when the extra is
        // missing or empty, so a caller that passes null still gets a title.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(KEY_ACTIONBAR))) {
            str = getIntent().getStringExtra(KEY_ACTIONBAR);
        } else {
            str = getString(R.string.general_check_application_usage, "");
        }
        return str;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.general_check_application_usage, "");
    }

    @Override
    protected String getExplanations() {
        return getString(R.string.check_application_usage_desc);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return null;
    }

    /**
     * Both listeners are built during construction, before onCreate, and the same instances are
     * reused each time the list is rebuilt.
     */
    private View.OnClickListener restartListener = new RebootDialogClickListener(this);
    private View.OnClickListener checkListener = new PowerUsageClickListener(this);

    @Override
    protected void addCheckList(ArrayList<Object> items) {
        items.add(createContactHtcItem());
        // The restart label and listener fill the first pair of arguments and the usage check
        // fills the second, so the argument order decides which button runs which listener.
        items.add(new BaseInfoItem.TwoButtonItem(getString(R.string.general_restart),
                getString(R.string.check_application_usage), restartListener, checkListener));
    }

    public static Intent createIntent(Context context, String actionBarTitle) {
        Intent intent = new Intent();
        // setClassName with the context's package targets this class explicitly; only
        // KEY_ACTIONBAR is added.
        intent.setClassName(context, CheckApplicationUsage.class.getName());
        intent.putExtra(KEY_ACTIONBAR, actionBarTitle);
        return intent;
    }
}
