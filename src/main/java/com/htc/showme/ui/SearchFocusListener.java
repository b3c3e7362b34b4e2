/*
 * Shows or hides the soft keyboard as a view gains or loses focus. On focus gain it pins the
 * window's soft input mode to visible. On focus loss it hides the keyboard using the search
 * field's window token.
 */
package com.htc.showme.ui;

import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

class SearchFocusListener implements View.OnFocusChangeListener {
    final CustomSearchActivity activity;
    final InputMethodManager inputMethodManager;
    
    SearchFocusListener(CustomSearchActivity activity, InputMethodManager inputMethod) {
        this.activity = activity;
        this.inputMethodManager = inputMethod;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else if(inputMethodManager != null) {
            // A null InputMethodManager skips the hide step. The token comes from mSearchEditText,
            // not v, so the keyboard is hidden for that field's window.
            inputMethodManager.hideSoftInputFromWindow(activity.mSearchEditText.getWindowToken(), 0);
        }
    }
}
