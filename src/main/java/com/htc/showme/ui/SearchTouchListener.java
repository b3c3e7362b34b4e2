/*
 * Moves focus to the search result list whenever that view is touched. It returns false so the
 * touch is not consumed and the view still handles it normally.
 */
package com.htc.showme.ui;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {
    final CustomSearchActivity activity;
    
    SearchTouchListener(CustomSearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.mSearchList.requestFocus(); 
        return false;
    }
}
