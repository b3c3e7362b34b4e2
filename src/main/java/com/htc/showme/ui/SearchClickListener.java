/*
 * On any click, starts CustomSearchActivity through an explicit ComponentName. The application
 * context is used only to build the component, and the page starts the activity.
 */
package com.htc.showme.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final MainPage page;
    
    SearchClickListener(MainPage page) {
        this.page = page;
    }
    
    @Override
    public void onClick(View arg0) {
        final Intent intent = new Intent();
        intent.setComponent(new ComponentName(
                page.getApplicationContext(), CustomSearchActivity.class));
        page.startActivity(intent);
    }
};
