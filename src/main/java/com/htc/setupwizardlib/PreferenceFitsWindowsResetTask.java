/*
 * Runnable posted from the list layout's inset handling that turns its fitsSystemWindows off on a
 * later pass of the message loop.
 */
package com.htc.setupwizardlib;

class PreferenceFitsWindowsResetTask implements Runnable {
	final BaseSetupWizardPreferenceActivity.InsetsListWizardLayout layout;
		
	PreferenceFitsWindowsResetTask(BaseSetupWizardPreferenceActivity.InsetsListWizardLayout layout){
		this.layout = layout;
	}
    
	@Override
	public void run() {
		layout.setFitsSystemWindows(false);
	}
}
