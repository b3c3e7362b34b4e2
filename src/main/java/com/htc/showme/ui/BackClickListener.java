/*
 * Treats a click on whichever view it is set on as a Back press by calling
 * CustomSearchActivity.onBackPressed().
 */
package com.htc.showme.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final CustomSearchActivity activity;
    
    BackClickListener(CustomSearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
