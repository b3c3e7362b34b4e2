package com.htc.showme.ui;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final CustomSearchActivity activity;

    SearchItemClickListener(CustomSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row holds the intent action and the intent data of the suggestion.
        activity.openSearchResult((String[]) activity.mCursorAdapter.getItem(position));
    }
}
