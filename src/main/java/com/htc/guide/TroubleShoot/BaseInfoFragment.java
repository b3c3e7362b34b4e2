/*
 * Fragment counterpart of the troubleshooting list screen. onCreate loads the labels, caches the
 * title, the description and the category of a hosting CheckInfoActivity, and onCreateView builds
 * a new adapter from buildItems each time the view is created. Rows follow a fixed order: optional
 * title, status, description and explanation sections from overridable hooks, then the subclass
 * checklist. Subclasses provide addCheckList and the list click listener, read the category
 * through getCategoryText, and call updateView to rebuild the rows.
 */
package com.htc.guide.TroubleShoot;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.widget.BaseInfoAdapter;
import com.htc.guide.widget.BaseInfoItem;
import com.htc.lib1.cc.widget.HtcListView;

import java.util.ArrayList;

public abstract class BaseInfoFragment extends Fragment {
    public Context mContext;
    protected Resources mResources;
    private BaseInfoAdapter adapter;
    HtcListView listView;

    private String titleText, statusLabel, descriptionLabel, explanationLabel, contactText;
    /**
     * Starts as an empty string and is overwritten in onCreate; it becomes null if the hosting
     * CheckInfoActivity's intent lacks the category extra.
     */
    private String categoryText = "";
    private String supportLabel, description;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getApplicationContext();
        mResources = getResources();
        // Labels are loaded before the text hooks run, so an overriding initResources can prepare
        // values those hooks or addCheckList use.
        initResources();

        titleText = getTitleText();
        description = getDescription();
        Activity activity = getActivity();
        // Only a CheckInfoActivity host supplies a category; any other host leaves it as an empty
        // string.
        if (activity != null && (activity instanceof CheckInfoActivity)) {
            CheckInfoActivity infoAc = (CheckInfoActivity)activity;
            categoryText = infoAc.getCategoryText();
        } else {
            categoryText = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the activity version, the adapter is replaced whenever the view is recreated, for
        // example on return from the back stack, so the rows reflect the current hook values.
        View layout = inflater.inflate(R.layout.main_listview, null);
        adapter = new BaseInfoAdapter(mContext, buildItems());
        listView = (HtcListView) layout.findViewById(R.id.list);
        listView.setAdapter(adapter);
        AdapterView.OnItemClickListener listener = getItemClickListener();
        listView.setOnItemClickListener(listener);
        listView.enableAnimation(1, false);
        listView.setDividerController(new BaseInfoFragmentDividerController(this));
        return layout;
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
     * Same separator-then-body sections as BaseInfoActivity, each skipped on null or empty text;
     * there is no spannable description section here.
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


    /**
     * Value captured once in onCreate; it may be null, as noted on the field.
     */
    protected String getCategoryText(){
        return categoryText;
    }

    /**
     * Example: number 3 passes "3. " as the format argument of the given string resource.
     */
    protected String getCheckItemTitle(int number, int resId) {
        return getString(resId, String.valueOf(number) + ". ");
    }

    /**
     * Does nothing if it is called before onCreateView has created the adapter.
     */
    protected void updateView() {
        if(adapter != null) {
            adapter.clear();
            adapter.addAll(buildItems());
        }
    }

    protected BaseInfoItem.SpannableItem createContactHtcItem() {
        // Same contact row as the activity version, but the span is bound to this fragment.
        return new BaseInfoItem.SpannableItem(contactText, supportLabel,new ContactUsFragmentSpan(this));
    }

    /**
     * Zero and one both map to the single root cause text; only counts above one use the plural
     * text.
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
