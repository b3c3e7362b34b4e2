/*
 * Click listener that closes the proximity sensor test activity by calling finish, with no other
 * change to its state.
 */
package com.htc.guide.Diagnostic;

import android.view.View;

class ProximityExitListener implements View.OnClickListener {
    final ProximitySensorTestActivity activity;

    ProximityExitListener(ProximitySensorTestActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
