/*
 * Holds an Intent so that GlobalSearchResult.openIntent(intent) runs later, on whatever thread or
 * queue this runnable is posted to.
 */
package com.htc.showme.ui;

import android.content.Intent;

class GlobalSearchRunnable implements Runnable {
    final GlobalSearchResult result;
    final Intent intent;
    
    GlobalSearchRunnable(GlobalSearchResult result, Intent intent) {
        this.result = result;
        this.intent = intent;
    }
    
    @Override
    public void run() {
        result.openIntent(intent);
    }
}
