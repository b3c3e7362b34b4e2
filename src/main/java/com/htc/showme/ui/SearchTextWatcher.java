/*
 * Reacts to every edit of the search text. It stores the text as the activity's mQuery, with empty
 * text stored as null, and passes it to the adapter. It then either clears the results or restarts
 * loader 0 to query again.
 */
package com.htc.showme.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    final CustomSearchActivity activity;
    
    SearchTextWatcher(CustomSearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // mQuery must be set before restartLoader, because onCreateLoader reads it to build the
        // query URI.
        activity.mQuery = TextUtils.isEmpty(s) ? null: s.toString();
        activity.mCursorAdapter.setCurrentQuery(activity.mQuery);

        if (activity.mQuery == null) {
            activity.mCursorAdapter.swapCursor(null);
            activity.updateEmptyView();
        } else { 
            // Restarting with the same id 0 replaces any load still running for older text, so
            // only the newest query produces results.
            activity.getLoaderManager().restartLoader(0, null, activity.mLoaderCallbacks);
            
        }   
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        
    }
}
