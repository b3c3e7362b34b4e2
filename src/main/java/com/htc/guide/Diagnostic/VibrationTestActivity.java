/*
 * Vibration test screen built on BaseTestActivity: it supplies the title, description, image and a
 * toggle listener for the test button. startVibration arms a ten-second timer that runs
 * stopRunnable, and stopVibration cancels the vibrator. onStop cancels vibration and drops the
 * timer's handler.
 */
package com.htc.guide.Diagnostic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;

import com.htc.guide.R;

public class VibrationTestActivity extends BaseTestActivity 
{
	
	long[] vibrationPattern = { 0, 1000, 1000, 1000, 1000, 1000 };
	/**
	 * Delay in milliseconds before stopRunnable runs.
	 */
	long timeout = 10000;
	boolean vibrating = false;
	Vibrator vibrator;
	Handler handler;
	Runnable stopRunnable = new VibrationTimeoutRunnable(this);
	Context context;
	
	private View.OnClickListener buttonClickListener = new VibrationExitListener( this );

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// In the OOBE flow the done button is disabled, and outside it the done button is enabled.
		this.setDoneBtnEnable(!this.getOOBEFlag());
		context = this;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Sets the test button back to state 0 each time the screen resumes.
		updateTestButton(0);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected String getActionBarTitle() 
	{
		return getString(R.string.test_vibrator);
	}

	@Override
	protected String initTitle() 
	{
		return getString(R.string.vibration_test);
	}

	@Override
	protected String initDescription() 
	{
		return getString(R.string.vibration_test_desc);
	}
	@Override
	protected int initImageView() 
	{
		return R.drawable.htcadvantage_vibration;
	}


	@Override
	protected View.OnClickListener getTestButtonClickListener()
	{
		return new VibrationToggleListener( this );
	}


	@Override
	public void onStop()
	{
		super.onStop();
		// Vibration is cancelled and the pending stop callback removed. The handler is then
		// nulled, so the next startVibration builds a new one.
		stopVibration();
		if( handler != null )
		{
			handler.removeCallbacks( stopRunnable );
			handler = null;
		}
	}
	
	final void stopVibration()
	{
		// Null-safe, so it can run even if the vibrator service lookup gave null. The flag is
		// cleared either way.
		if( vibrator != null )
		{
			vibrator.cancel();
		}
		vibrating = false;
	}
	
	final void startVibration()
	{
		if( handler != null )
		{
			// A pending stop is removed before posting, so starting again restarts the full ten
			// seconds instead of stopping early.
			handler.removeCallbacks( stopRunnable );
		}
		if( handler == null )
		{
			// The handler is created lazily on the calling thread's looper.
			handler = new Handler();
		}
		handler.postDelayed( stopRunnable, timeout );
	}
}
