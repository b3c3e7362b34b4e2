/*
 * Test launcher page: the action bar title, the title and the description all come from intent
 * extras, and one start test button hands off to StartTestClickListener. createStartTestIntent
 * packs all four extras, including a target that this class does not read itself.
 */
package com.htc.guide.TroubleShoot;

import android.content.Context;
import android.content.Intent;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class StartTestActivity extends BaseInfoActivity {

    @Override
    protected String getActionBarTitle() {
        return getIntent().getStringExtra(KEY_ACTIONBAR);
    }

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra(KEY_TITLE);
    }

    @Override
    protected String getDescription() {
        return getIntent().getStringExtra(KEY_DESCRIPTION);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return null;
    }

    @Override
    protected void addCheckList(ArrayList<Object> items) {
        // A new listener bound to this activity is created on each rebuild.
        items.add(new BaseInfoItem.ButtonItem(getString(R.string.general_start_test), new StartTestClickListener(this)));
    }


    /**
     * A null argument is stored as a null extra; a null or empty title or description then drops
     * that row from the list.
     */
    public static Intent createStartTestIntent(Context context, String actionBarTitle, String title, String description, String target) {
        Intent intent = new Intent();
        intent.setClassName(context, StartTestActivity.class.getName());
        intent.putExtra(KEY_ACTIONBAR, actionBarTitle);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_DESCRIPTION, description);
        intent.putExtra(KEY_TARGET,target);
        return intent;
    }
}
