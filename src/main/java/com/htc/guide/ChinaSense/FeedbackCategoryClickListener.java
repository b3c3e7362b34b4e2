/*
 * Turns a tap on a feedback category cell into opening the feedback editor for that category. The
 * editor is launched from the fragment's host activity.
 */
package com.htc.guide.ChinaSense;

import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.HelpGridItem;

class FeedbackCategoryClickListener implements AdapterView.OnItemClickListener{
    final FeedbackSubmitFragment fragment;
    FeedbackCategoryClickListener(final FeedbackSubmitFragment f) {
        fragment = f;
    }
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        Object item = adapter.getItemAtPosition(position);
        // Every item must be a HelpGridItem.CategoryItem; its id is passed on as the category.
        int category = ((HelpGridItem.CategoryItem)item).getId();
        
        HtcUtil.goToEditFeedbackActivity(fragment.getActivity(), category);
    }
}
