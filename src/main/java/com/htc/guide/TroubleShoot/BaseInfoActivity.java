/*
 * Skeleton for single-screen troubleshooting activities that show a sectioned list. onCreate loads
 * the labels, caches the title and description, and wires up the list view; onResume builds the
 * adapter from buildItems the first time only. Rows come in a fixed order: optional title, status,
 * description, explanation and spannable description sections from overridable hooks, then the
 * subclass checklist. Subclasses supply addCheckList and the click listener, may override the text
 * hooks, and call updateView to rebuild the rows in place.
 */
package com.htc.guide.TroubleShoot;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.widget.Activity.ActionBarActivity;
import com.htc.guide.widget.BaseInfoAdapter;
import com.htc.guide.widget.BaseInfoItem;
import com.htc.lib1.cc.widget.HtcListView;

import java.util.ArrayList;

public abstract class BaseInfoActivity extends ActionBarActivity {
    /**
     * Intent extra keys read by the subclasses and written by their static intent factories.
     */
    public static String KEY_ACTIONBAR = "actionbar";
    public static String KEY_TITLE = "title";
    public static String KEY_DESCRIPTION = "description";
    public static String KEY_TARGET ="target";
    public Context mContext;
    protected Resources mResources;
    private BaseInfoAdapter adapter;
    HtcListView listView;

    /**
     * titleText and description are read once in onCreate; status, explanation and the spannable
     * description are requested again on every build.
     */
    private String titleText, statusLabel, descriptionLabel, explanationLabel, contactText;
    private String supportLabel, description;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_listview);
        setStatusBarColor();
        mContext = getApplicationContext();
        mResources = getResources();
        // Runs before the text hooks and before any list build, so labels set by an overriding
        // initResources exist by the time addCheckList uses them.
        initResources();

        titleText = getTitleText();
        description = getDescription();
        listView = (HtcListView) this.findViewById(R.id.list);
        // Every subclass shown here returns null, so rows get no list-level click handling and
        // their buttons carry their own listeners.
        AdapterView.OnItemClickListener listener = getItemClickListener();
        listView.setOnItemClickListener(listener);
        listView.enableAnimation(1, false);
        listView.setDividerController(new BaseInfoActivityDividerController(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is created on the first onResume only; later resumes keep the current rows,
        // and updateView is the way to refresh them.
        if(adapter == null) {
            adapter = new BaseInfoAdapter(mContext, buildItems());
            listView.setAdapter(adapter);
        }
    }

    protected void initResources() {
        statusLabel = getString(R.string.base_status);
        descriptionLabel = getString(R.string.base_description);
        explanationLabel = getString(R.string.base_explanation);
        supportLabel = getString(R.string.general_contact_htc_support);
        contactText = getString(R.string.span_further_assistance, supportLabel);
    }

    private ArrayList<Object> buildItems() {
        ArrayList<Object> items = new ArrayList<Object>();
        addBaseItems(items);
        addCheckList(items);
        return items;
    }

    /**
     * Each section adds a SeparatorItem header and then its body, and is skipped when its text is
     * null or empty. Example: with a title and a description but no status or explanation, the
     * list starts Title, Separator(description label), Description.
     */
    private void addBaseItems(ArrayList<Object> items) {
        if (!TextUtils.isEmpty(titleText)) {
            items.add(new BaseInfoItem.TitleItem(titleText));
        }

        final String status = getStatus();
        if (!TextUtils.isEmpty(status)) {
            items.add(new BaseInfoItem.SeparatorItem(statusLabel));
            items.add(new BaseInfoItem.DescriptionItem(status));
        }

        if (!TextUtils.isEmpty(description)) {
            items.add(new BaseInfoItem.SeparatorItem(descriptionLabel));
            items.add(new BaseInfoItem.DescriptionItem(description));
        }

        final String explanation = getExplanations();
        if (!TextUtils.isEmpty(explanation)) {
            items.add(new BaseInfoItem.SeparatorItem(explanationLabel));
            items.add(new BaseInfoItem.DescriptionItem(explanation));
        }

        final BaseInfoItem.SpannableItem descItem = getSpannableDescription();
        if (descItem != null) {
            // The spannable section reuses the description label, so when both description
            // sections are present they appear under the same header.
            items.add(new BaseInfoItem.SeparatorItem(descriptionLabel));
            items.add(descItem);
        }
    }
    protected abstract void addCheckList(ArrayList<Object> items);
    protected abstract AdapterView.OnItemClickListener getItemClickListener();
    protected String getTitleText() {
        return null;
    }

    protected String getStatus() {
        return null;
    }

    protected String getDescription() {
        return null;
    }

    protected String getExplanations() {
        return null;
    }

    protected BaseInfoItem.SpannableItem getSpannableDescription() {
        return null;
    }

    /**
     * Example: number 2 passes "2. " as the format argument of the given string resource.
     */
    protected String getCheckItemTitle(int number, int resId) {
        return getString(resId, String.valueOf(number) + ". ");
    }

        /**
         * Does nothing until onResume has created the adapter.
         */
        protected void updateView() {
        if(adapter != null) {
            adapter.clear();
            adapter.addAll(buildItems());
        }
    }

    protected BaseInfoItem.SpannableItem createContactHtcItem() {
        // contactText already contains supportLabel through the span_further_assistance format,
        // and supportLabel is also passed separately along with a span bound to this activity.
        return new BaseInfoItem.SpannableItem(contactText, supportLabel,new ContactUsActivitySpan(this));
    }

    /**
     * Counts of zero and one both give the single root cause text; only counts above one give the
     * plural text.
     */
    protected String createExplanationTextByCount(int count){
        if(count > 1){
            return getString(R.string.base_explanation_more_rootcauses);
        }
        else{
            return getString(R.string.base_explanation_one_rootcause);
        }
    }

}
