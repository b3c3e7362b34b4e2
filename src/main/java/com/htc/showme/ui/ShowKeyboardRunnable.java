/*
 * Shows the soft keyboard for the search field, unless the activity is already finishing.
 */
package com.htc.showme.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final CustomSearchActivity activity;
    
    ShowKeyboardRunnable(CustomSearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        final InputMethodManager inputManager = 
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The check runs when the runnable executes, not when it is posted, so a delayed post
        // after finish() opens no keyboard.
        if(activity.isFinishing() != true){
            if (inputManager != null) {
                inputManager.showSoftInput(activity.mSearchEditText, 0);
            }
        }
    }
}
