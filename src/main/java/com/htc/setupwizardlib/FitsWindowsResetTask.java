/*
 * Runnable posted from the inset handling of BaseSetupWizardActivity's layout that switches that
 * layout's fitsSystemWindows off when it runs.
 */
package com.htc.setupwizardlib;

class FitsWindowsResetTask implements Runnable {
		
    final BaseSetupWizardActivity.InsetsWizardLayout layout;
		
	FitsWindowsResetTask(BaseSetupWizardActivity.InsetsWizardLayout layout){
		this.layout = layout;
	}
    
	@Override
	public void run() {
		layout.setFitsSystemWindows(false);
	}
}
