/*
 * Base screen that shows one or two signal-strength rows plus a title and description, all taken
 * from intent extras. createWeakSignalIntent packs the extras, and onCreate copies them into
 * fields through processIntent before building the views in setupViews. Subclasses push later
 * strength changes through setPrimarySignalLevel and setSecondarySignalLevel. They also decide
 * whether a secondary row exists and supply each row's label text.
 */
package com.htc.guide.TroubleShoot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.htc.guide.R;
import com.htc.guide.util.StringUtil;
import com.htc.guide.widget.Activity.ActionBarActivity;
import com.htc.guide.widget.SignalItem;
import com.htc.lib1.cc.widget.HtcListItemSingleText;

public abstract class WeakSignalActivity extends ActionBarActivity {

    /**
     * Extra keys shared by createWeakSignalIntent and processIntent; the two must use the same
     * keys, or the screen reads default values.
     */
    private static String extraActionBarTitle = "actionbar";
    private static String extraTitle = "title";
    private static String extraDescription = "description";
    private static String extraPrimaryType = "primary_type";
    private static String extraPrimaryLevel = "primary_level";
    private static String extraSecondaryType = "secondary_type";
    private static String extraSecondaryLevel = "secondary_level";

    private String titleText;
    private String descriptionText;
    private String logTag = "WeakSignalActivity_Log";

    /**
     * Hold the values read from the intent; a missing int extra leaves 0.
     */
    private int primaryLevel = 0;
    private int secondaryLevel = 0;
    private int primaryType = 0;
    private int secondaryType = 0;
    private SignalItem primarySignalView;
    private SignalItem secondarySignalView;

    protected Context mContext;
    protected String mSignalText;
    protected String mPrimarySingalText;
    protected String mSecondarySignalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_weak_signal_activity);
        setStatusBarColor();
        mContext =  this.getApplicationContext();
        // processIntent must run before setupViews, which reads the types, levels and texts it
        // fills in. mContext must be set before both, because setupViews passes it to StringUtil.
        processIntent(getIntent());
        setupViews();
    }

    @Override
    protected String getActionBarTitle() {
        // Reads the extra straight from the intent, so the title does not depend on processIntent
        // having run.
        return getIntent().getStringExtra(extraActionBarTitle);
    }

    /**
     * The intent has no target component; a subclass factory such as
     * WeakWifiActivity.createWeakWifiIntent sets the class before the intent is used.
     */
    protected static Intent createWeakSignalIntent(Context context, String actionBarTitle, String title, String description, int primaryType, int secondaryType, int primaryLevel, int secondaryLevel) {
        Intent intent = new Intent();
        intent.putExtra(extraActionBarTitle, actionBarTitle);
        intent.putExtra(extraTitle, title);
        intent.putExtra(extraDescription, description);
        intent.putExtra(extraPrimaryType, primaryType);
        intent.putExtra(extraPrimaryLevel, primaryLevel);
        intent.putExtra(extraSecondaryType, secondaryType);
        intent.putExtra(extraSecondaryLevel, secondaryLevel);
        return intent;
    }

    protected void processIntent(Intent intent) {
        titleText = intent.getStringExtra(extraTitle);
        descriptionText = intent.getStringExtra(extraDescription);
        primaryType = intent.getIntExtra(extraPrimaryType, 0);
        primaryLevel = intent.getIntExtra(extraPrimaryLevel, 0);
        secondaryType = intent.getIntExtra(extraSecondaryType, 0);
        secondaryLevel = intent.getIntExtra(extraSecondaryLevel, 0);
    }

    private void setupViews() {
        // The three upper-cased labels are set before getPrimarySignalSrc is called, because a
        // subclass may return one of them, as WeakWifiActivity returns mSignalText.
        mSignalText = StringUtil.getUpperCase(mContext, getString(R.string.signal_main));
        mPrimarySingalText = StringUtil.getUpperCase(mContext, getString(R.string.signal_primary));
        mSecondarySignalText = StringUtil.getUpperCase(mContext, getString(R.string.signal_secondary));

        primarySignalView = (SignalItem) findViewById(R.id.primary_signal);
        primarySignalView.setSignalType(primaryType);
        primarySignalView.initText(getPrimarySignalSrc(), primaryLevel);
        // Without a second signal, secondarySignalView stays null and keeps whatever visibility
        // the layout gives it.
        if (hasTwoSignal()) {
            secondarySignalView = (SignalItem) findViewById(R.id.secondary_signal);
            secondarySignalView.setVisibility(View.VISIBLE);
            secondarySignalView.setSignalType(secondaryType);
            secondarySignalView.initText(getSecondarySignalSrc(), secondaryLevel);
        }

        HtcListItemSingleText textItem = (HtcListItemSingleText) findViewById(R.id.text1);
        textItem.setText(titleText);

        TextView contentView = (TextView) findViewById(R.id.tv_content);
        contentView.setText(descriptionText);
    }

    /**
     * Always stores the level so getPrimarySignalLevel reports it; the view is updated only once
     * setupViews has found it.
     */
    protected void setPrimarySignalLevel(int level){
        primaryLevel = level;
        if (primarySignalView !=  null) {
            primarySignalView.updateStrength(level);
        }
    }

    /**
     * When there is no second signal the view is null, so only the stored level changes.
     */
    protected void setSecondarySignalLevel(int level){
        secondaryLevel = level;
        if (secondarySignalView !=  null) {
            secondarySignalView.updateStrength(level);
        }
    }

    protected int getPrimarySignalLevel(){
        return primaryLevel;
    }

    protected int getSecondarySignalLevel(){
        return secondaryLevel;
    }

    protected abstract String getPrimarySignalSrc();
    protected abstract String getSecondarySignalSrc();
    protected abstract boolean hasTwoSignal();
}
