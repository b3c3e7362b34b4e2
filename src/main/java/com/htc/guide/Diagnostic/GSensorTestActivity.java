/*
 * Runs a timed accelerometer check. startGsensorTest registers the activity as the accelerometer
 * listener, schedules a one-second timer message and starts a GSensorMonitor thread.
 * onSensorChanged stores a copy of each reading and raises newSensorData. The monitor polls that
 * flag every 100 ms, tests each axis against bounds parsed from the string constants, and reports
 * axis text and any verdict through a ResultListener that posts the updates to the UI thread.
 * Verdicts are given only while judgeEnabled is set, which each start clears; when the monitor
 * ends it unregisters the listener and clears sensorManager.
 */
package com.htc.guide.Diagnostic;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.guide.R;
import com.htc.guide.util.HtcAssetUtil;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.Activity.BaseSetupWizardActivity;
import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcFooterButton;
import com.htc.lib1.cc.widget.HtcListItem1LineCenteredText;
import com.htc.lib1.cc.widget.HtcRimButton;

public class GSensorTestActivity extends BaseSetupWizardActivity implements SensorEventListener{
	
	private static final String TAG = "GSensorTestActivity";	
	
	/**
	 * Bounds are kept as text and parsed once by initFloatGsensorMaxMin in onCreate, so X and Y
	 * accept -1.57 to 1.57 and Z accepts 7.85 to 11.75; changing these strings later does not
	 * affect an activity that is already created.
	 */
	static public String GSENSOR_X_MAX = "1.57";
	static public String GSENSOR_X_MIN = "-1.57";
	static public String GSENSOR_Y_MAX = "1.57";
	static public String GSENSOR_Y_MIN = "-1.57";
	static public String GSENSOR_Z_MAX = "11.75";
	static public String GSENSOR_Z_MIN = "7.85";
	
	/**
	 * Parsed bounds are inclusive, because the monitor rejects a value only when it is strictly
	 * below the minimum or strictly above the maximum.
	 */
	private float minX, maxX ;
	private float minY, maxY ;
	private float minZ, maxZ ;
	
	protected static final int BUTTON_START = 0;
	protected static final int BUTTON_RESTART = 1;
	protected static final int BUTTON_STOP = 2;

	TextView xResultView;
	TextView yResultView;
	TextView zResultView;
	HtcListItem1LineCenteredText solutionView;
	
	/**
	 * Latest reading, written on the sensor callback thread and read on the monitor thread.
	 */
	private float[] sensorValues ;
	private GSensorMonitor monitor = null;
	private ResultListener uiResultListener = null;
	/**
	 * Shared between threads: newSensorData marks an unread reading, and monitorRunning keeps the
	 * monitor loop going until onStop or a verdict clears it.
	 */
	volatile boolean newSensorData = false ;
	volatile boolean monitorRunning = false ;
	
	/**
	 * Static, so it is shared by every instance of the activity; each startGsensorTest resets it
	 * to 10.
	 */
	static int countdownSeconds = 10;
	GSensorTestActivity activity = null;
	/**
	 * While false, the monitor only reports axis values and never decides pass or fail.
	 */
	boolean judgeEnabled = false ;
	
	SensorManager sensorManager;
	HtcRimButton testButton;
	boolean testStarted;
	private HtcFooter footer = null;
	
	Resources resources;

	public GSensorTestActivity(){
		activity = this; 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When getOOBEFlag is true the layout is placed through setSubContentView; otherwise it
		// becomes the whole content view.
		if(getOOBEFlag()){
			setSubContentView(R.layout.main_gsensor_test_activity);
		}else{
			setContentView(R.layout.main_gsensor_test_activity);
		}
		
		resources = getResources();		
		initViews();
		// Bounds are parsed here, before the test button can start the monitor that reads them.
		initFloatGsensorMaxMin();
		updateTestButton(BUTTON_START);
		testStarted = false;
	}

	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}

	public void onSensorChanged(SensorEvent event) {
		Log.d(TAG, "onSensorChanged" + event.values[0] + ":" +
				event.values[1]+ ":" + event.values[2]);
		// Keeps a copy of the event's values array. The monitor reads indexes 0
		// to 2 from it later.
		sensorValues = event.values.clone() ;
		// The array is assigned before this volatile write, so a monitor that sees the flag set
		// also sees the new array reference.
		newSensorData = true ;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {			
		super.onStop();
		// The monitor ends its run by unregistering through sensorManager, so it is stopped first.
		monitorRunning = false;
		// join blocks the UI thread until the monitor notices the cleared flag, which can take up
		// to one 100 ms sleep plus one loop pass.
		if (monitor != null) {
			try {
				monitor.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// sensorManager is already null when the monitor has finished and unregistered, or when no
		// test was started.
		if(sensorManager != null){
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
		// The activity finishes whenever it stops, so a test never resumes after the screen is
		// left.
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		super.onConfigurationChanged(newConfig);
		if(HtcUtil.isChinaSense()){
			HtcAssetUtil.doChinaFooterOrientationChanged(newConfig.orientation, footer);
		}
	}
	
	@Override
	protected String getActionBarTitle() {
		return getString(R.string.test_g_sensor);
	}
	
	private void initViews(){		
		ImageView hardwareImage = (ImageView)findViewById(R.id.hardware_image);
		hardwareImage.setImageResource(R.drawable.htcadvantage_g_sensor);
		
		TextView desc1TextView = (TextView)findViewById(R.id.primary_text);
		TextView desc2TextView = (TextView)findViewById(R.id.secondary_text);
		desc1TextView.setText(resources.getString(R.string.gsensor_check_indicator));
		String hyperlinkText = getString(R.string.gsensor_calibration);
    	String desc2 = getString(R.string.gsensor_description, hyperlinkText);
    	SpannableString text2SS = new SpannableString(desc2);
    	// indexOf returns -1 when the formatted description lacks the link text; the span is then
    	// skipped and the text shows without a link.
    	int hyperlinkStartIndex = desc2.indexOf(hyperlinkText);
    	int hyperlinkEndIndex = hyperlinkStartIndex + hyperlinkText.length();
    	GSensorCalibrationSpan hyperlinkSpan = new GSensorCalibrationSpan(this);
    	
		if(hyperlinkStartIndex != -1)
			text2SS.setSpan(hyperlinkSpan, hyperlinkStartIndex, hyperlinkEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
    	desc2TextView.setText(text2SS);
    	// LinkMovementMethod is what lets the calibration span receive taps.
    	desc2TextView.setMovementMethod(LinkMovementMethod.getInstance());
    	desc2TextView.setLinkTextColor(resources.getColor(R.color.all_hyperlink_color));

		
		testButton = (HtcRimButton)findViewById(R.id.test_button);
		testButton.setOnClickListener(mTestButtonClickListener);
		
		xResultView = (TextView)findViewById(R.id.gsensor_x_result);
		yResultView = (TextView)findViewById(R.id.gsensor_y_result);
		zResultView = (TextView)findViewById(R.id.gsensor_z_result);		
		
		setResultViewWidth();
		
		solutionView = (HtcListItem1LineCenteredText)findViewById(R.id.gsensor_solution);
		solutionView.setGravityCenterHorizontal(true);
		
		footer = (HtcFooter)findViewById(R.id.footer);
		HtcAssetUtil.initChinaFooter(this, footer);
		
		HtcFooterButton doneButton = (HtcFooterButton)findViewById(R.id.footer_btn_done); 
		doneButton.setOnClickListener(mDoneButtonClickListener);
		
	}
	
	  /**
	   * Splits the screen width minus one margin dimension evenly across the three axis views; for
	   * example, a width of 1080 px and a margin of 40 px give (1080 - 40) / 3 = 346 px each, with
	   * the remainder dropped.
	   */
	  public void setResultViewWidth()
	  {	    
		  int dropWidth = (int)resources.getDimension(R.dimen.common_m1x2);	 
	      int screenWidth = resources.getDisplayMetrics().widthPixels;
	
	      int countWidth = (screenWidth - dropWidth) / 3;
	      
	      xResultView.setWidth(countWidth);
	      yResultView.setWidth(countWidth);
	      zResultView.setWidth(countWidth);
	      
	  }
	  public void initFloatGsensorMaxMin()
	  {
		  maxX = Float.valueOf(GSENSOR_X_MAX);
		  minX = Float.valueOf(GSENSOR_X_MIN);
		  maxY = Float.valueOf(GSENSOR_Y_MAX);
		  minY = Float.valueOf(GSENSOR_Y_MIN);
		  maxZ = Float.valueOf(GSENSOR_Z_MAX);
		  minZ = Float.valueOf(GSENSOR_Z_MIN);
	  }
 

	/**
	 * Does nothing before initViews has set testButton, and leaves the text unchanged for any id
	 * other than the three button constants.
	 */
	protected void updateTestButton(int buttonId) {
		if(null != testButton){
			switch(buttonId){
			case BUTTON_START:
				testButton.setText(resources.getString(R.string.general_test_start));
				break;
			case BUTTON_RESTART:
				testButton.setText(resources.getString(R.string.general_test_restart));
				break;
			case BUTTON_STOP:
				testButton.setText(resources.getString(R.string.general_test_stop));
				break;
			}
		}
	}
	

	
      /**
       * Created during field initialization, before onCreate, with a reference to this activity.
       */
      protected View.OnClickListener mTestButtonClickListener = new GSensorToggleListener(this);

	 protected View.OnClickListener mDoneButtonClickListener = new GSensorFinishListener(this);

	private Handler timerHandler = new GSensorTimerHandler(this);

	/**
	 * Resets the countdown and the judge flag before the monitor starts, so a restart cannot
	 * inherit a verdict state from an earlier run.
	 */
	public void startGsensorTest(){
		countdownSeconds = 10;
		judgeEnabled = false ;
		timerHandler.sendEmptyMessageDelayed(0,1000);
		solutionView.setText("");
		// start G sensor monitor
		sensorManager = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE);
		// Rate value 3 is SensorManager.SENSOR_DELAY_NORMAL.
		sensorManager.registerListener(this, 
		sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 3);
	    uiResultListener = new UiResultForwarder();
		// The monitor constructor sets monitorRunning to true before start(), so the loop cannot
		// see a stale false left by an earlier run.
		monitor = new GSensorMonitor(uiResultListener) ;
		monitor.start();
	}
	
	   interface ResultListener {
			/**
		     * helper for processing monitor thread results 
		     * @param resultType  0 : GSensor X  1:GSensor Y  2 : GSensor Z :  3 : passed   4 : failed
		     * @param resultString  monitor message
		     */			
	    	public void onMonitorResult(int resultType, String resultString);	    	
	    }
	   
	   /**
	    * Drops null messages and posts every other result to the UI thread through
	    * GSensorUiUpdater, because the monitor calls it from its own thread.
	    */
	   class  UiResultForwarder implements ResultListener {				
	    	final GSensorTestActivity activity = GSensorTestActivity.this;
	    	public void onMonitorResult(int resultType, String resultString) {
	    		if (null != resultString)
	    			activity.runOnUiThread(new GSensorUiUpdater(this,resultType, resultString));
	    	}
	    }
	    
	    
	    @Override
	    protected void handleWizardSetting() {
	    	setNextBtnText(R.string.general_done);	        
	    }
	    	    
		
		public class GSensorMonitor extends Thread {
						
			private ResultListener resultListener ;
			
			GSensorMonitor(ResultListener resultListener) {
			
				monitorRunning = true ;
				this.resultListener = resultListener;
			}
			
			public void run() {
				// Per-axis results: 1 means the last reading was in range, 0 means it was not.
				int xResult = 0, yResult = 0 , zResult = 0 ;
				// The 15-second limit counts from thread start, so it includes the time before
				// judging is enabled.
				long startTime = SystemClock.elapsedRealtime();				
				while (monitorRunning) {
					try {
						// Readings that arrive between polls overwrite each other, so only the
						// newest one is checked.
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (newSensorData) {
						newSensorData = false ;
						// Taking the reference once keeps all three axes from the same event, even
						// if onSensorChanged swaps in a new array during the checks.
						float[] sensorValues = GSensorTestActivity.this.sensorValues;
						Log.d(TAG,"GSensor Monitor Thread ");
						Log.d(TAG,"X:"+sensorValues[0]);
						Log.d(TAG,"Y:"+sensorValues[1]);
						Log.d(TAG,"Z:"+sensorValues[2]);
						
						// An exact 0 fails the axis even though 0 lies inside the X and Y range.
						if(0 == sensorValues[0])
						{	xResult = 0 ;
							Log.d(TAG,"X is 0 error:"+ sensorValues[0]);
						}else if((sensorValues[0] < minX) || (sensorValues[0] > maxX))
						{	xResult = 0 ;
							Log.d(TAG,"X : " + sensorValues[0] + " range error");
						}else
						{   xResult = 1 ;
							Log.d(TAG,"X : " + sensorValues[0] + " OK ");
						}
						
						if(0 == sensorValues[1])
						{	yResult = 0 ;
							Log.d(TAG,"Y is 0 error : " + sensorValues[1]);
						}else if((sensorValues[1] < minY) || (sensorValues[1] > maxY))
						{ yResult = 0 ;
							Log.d(TAG,"Y : " + sensorValues[1] + " range error");
						}else
						{	yResult = 1 ;
							Log.d(TAG,"Y : " + sensorValues[1] + " OK ");
						}
						
						if(0 == sensorValues[2])
						{	zResult = 0 ;
							Log.d(TAG,"Z is 0 error : " + sensorValues[2]);
						}else if((sensorValues[2] < minZ) || (sensorValues[2] > maxZ))
						{ zResult = 0 ;
							Log.d(TAG,"Z : " + sensorValues[2] + " range error");
						}else
						{	zResult = 1 ;
							Log.d(TAG,"Z : " + sensorValues[2] + " OK ");
						}
						
						// Axis values are sent for every new reading, whether or not judging is
						// enabled.
						this.resultListener.onMonitorResult(0, "X: " + sensorValues[0]);
						this.resultListener.onMonitorResult(1, "Y: " + sensorValues[1]);
						this.resultListener.onMonitorResult(2, "Z: " + sensorValues[2]);
						
						if(!judgeEnabled) continue ;
						
						
						// Fails only once 15 s have passed since thread start and an axis is still
						// out of range; for example, X=0.2, Y=-0.3, Z=9.8 passes at once with code
						// 3, while Z=12.0 keeps retrying until the time runs out and then reports
						// code 4. If no new reading arrives, no verdict is ever reached.
						if((xResult == 0) || (yResult == 0) || (zResult == 0))
						{   if(SystemClock.elapsedRealtime() - startTime > 15 * 1000)
							{
								monitorRunning = false ;
								this.resultListener.onMonitorResult(4, resources.getString(R.string.result_failed));
								break ;
							}
						}else {
							monitorRunning = false ;
							this.resultListener.onMonitorResult(3, resources.getString(R.string.result_passed));
							break ;						
						}		
					}
				}
				// Runs on the monitor thread after the loop exits, whether through a verdict or
				// through onStop clearing monitorRunning.
				sensorManager.unregisterListener(activity);
				sensorManager = null;
				newSensorData = false ;
				Log.d(TAG,"GSensor End Of Test");
			}
		}
}
