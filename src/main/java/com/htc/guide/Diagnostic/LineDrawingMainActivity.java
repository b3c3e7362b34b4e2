/*
 * Fills the shared BaseTestActivity screen for the line drawing test with its title, description,
 * image and test button listener; initWizardLayout launches LineDrawingTestActivity by class name.
 */
package com.htc.guide.Diagnostic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.htc.guide.R;

public class LineDrawingMainActivity extends BaseTestActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateTestButton(0);
		// The done button is enabled only when getOOBEFlag is false.
		setDoneBtnEnable(!getOOBEFlag());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected String getActionBarTitle() {
		return getString(R.string.test_line_drawaing);
	}
	
	@Override
	protected String initTitle() {
		return getString(R.string.line_draw_test);		
	}

	@Override
	protected String initDescription() {
		return getString(R.string.line_draw_test_desc);
	}
	
	@Override
	protected int initImageView() {		
		return R.drawable.htcadvantage_drawing;
	}
	
	@Override
	protected View.OnClickListener getTestButtonClickListener() {
		return new LineDrawingClickListener(this);
	}

	/**
	 * Builds an explicit intent for the drawing screen in this package and starts it on top of
	 * this activity.
	 */
	final void initWizardLayout() {
		Intent testIntent = new Intent();
		testIntent.setClassName(this, LineDrawingTestActivity.class.getName());
		startActivity(testIntent);
			
	}
	
}
