/*
 * Handler for the wizard activity: when the delayed MSG_ANIMATING_END message arrives, it clears
 * the activity's animating flag so back and next take effect; other message codes are ignored.
 */
package com.htc.setupwizardlib;

import android.os.Handler;
import android.os.Message;

class AnimationEndHandler extends Handler{
    	
	final BaseSetupWizardActivity activity;
    AnimationEndHandler(BaseSetupWizardActivity activity){
		this.activity = activity;
	}
    
    static final int MSG_ANIMATING_END = 400; 

	 @Override
	public void handleMessage(Message msg) {
  		 switch (msg.what) {
  		 
    		case MSG_ANIMATING_END:
    			activity.animating = false;
    			break;
    			
   		}
	 }
}
