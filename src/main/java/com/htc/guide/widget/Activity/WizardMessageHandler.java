/*
 * Handler for a BaseSetupWizardActivity that clears its animating flag when it receives message
 * 400 and ignores every other message.
 */
package com.htc.guide.widget.Activity;

import android.os.Handler;
import android.os.Message;

class WizardMessageHandler extends Handler {
    final BaseSetupWizardActivity activity;


    WizardMessageHandler(BaseSetupWizardActivity target)
    {
        activity = target;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 400:
                activity.animating = false;
                break;
        }
    }
}
