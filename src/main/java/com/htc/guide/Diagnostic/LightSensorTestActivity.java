/*
 * Measures a change in ambient light. onResume registers for the light sensor and onPause
 * unregisters it. The first reading becomes the baseline and is sent to timerHandler as message 0;
 * a later, different reading is sent as message 2 while waitingForChange is set. The handler
 * returns to handleResultMessage through dispatchResultMessage, which shows the baseline, the pass
 * result or the timeout failure (message 1). currentState drives the button text through
 * advanceState and updateTestButton.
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.guide.R;
import com.htc.guide.util.HtcAssetUtil;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.StringUtil;
import com.htc.guide.widget.Activity.BaseSetupWizardActivity;
import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcFooterButton;
import com.htc.lib1.cc.widget.HtcRimButton;

public class LightSensorTestActivity extends BaseSetupWizardActivity
		implements SensorEventListener {


	SensorManager sensorManager;
	private Sensor lightSensor;

	HtcRimButton testButton;

	TextView beforeValueView;
	TextView afterValueView;
	TextView passResultView;	
	LinearLayout afterLayout;
	LinearLayout beforeLayout;
	Resources resources;
	
	/**
	 * onPause clears both flags; waitingForChange decides whether a changed reading is sent as a
	 * pass message.
	 */
	boolean measuring = false; // whether current state is measuring
	boolean waitingForChange = false; // whether current state is waiting for
										// value
										// change
	private int RESULT_PASS = 0; // pass result
	private int RESULT_FAIL = 1; // fail result
	/**
	 * currentState holds one of STATE_START, STATE_STOP or STATE_RESTART, and advanceState moves
	 * it between them.
	 */
	int currentState = 0; // current button state: start, stop or restart
	int STATE_START = 0;
	int STATE_STOP = 1;
	int STATE_RESTART = 2;
	/**
	 * 0 means no baseline yet; a reading of exactly 0 lux is stored but leaves the value at 0, so
	 * the next reading is treated as the baseline again.
	 */
	public float mLightValue = 0; // last light value
	public long mTimeOut = 10000; // timeout in milliseconds
	private HtcFooter footer = null;

	/**
	 * Entry point for the handler to deliver a result message to the activity
	 */
	static void dispatchResultMessage(LightSensorTestActivity activity, int what, String value) {
		activity.handleResultMessage(what, value);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(getOOBEFlag()){
			setSubContentView(R.layout.main_light_sensor_test_activity);
		}else{
			setContentView(R.layout.main_light_sensor_test_activity);
		}
		
		resources = getResources();
		initViews();
		// lightSensor is null on a device without a light sensor; logSensorInfo checks for that.
		sensorManager = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE);
		lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (null != sensorManager) {
			sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_GAME);
			logSensorInfo();
		}
		// Shows the text for the current state, including a state that onPause advanced.
		updateTestButton();
	}

	/**
	 * Pausing drops the sensor, clears the measuring flags and any pending results, then ends a
	 * running test's button state. onResume then shows the matching text.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (null != sensorManager) {
			sensorManager.unregisterListener(this);
		}
		measuring = false;
		waitingForChange = false;
		initWizardLayout();
		// A test stopped mid-run moves from STOP to RESTART, so after resuming the button offers a
		// restart.
		if (currentState == STATE_STOP) {
			advanceState();
		}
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
		return getString(R.string.test_light_sensor);
	}
	
	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}

	@Override
	public void onStop() {
		super.onStop();		
		if (timerHandler != null) {
			// Only the timeout message (1) is dropped here; onPause has already removed all three
			// kinds through initWizardLayout.
			timerHandler.removeMessages(1);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timerHandler != null) {
			// Once the handler is cleared, the null checks in onSensorChanged and initWizardLayout
			// skip sending or removing messages.
			timerHandler = null;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Log.d("LightSensorTestActivity", "onSensorChanged");
		if (event.sensor.getType() != Sensor.TYPE_LIGHT)
			return;

		float lightValue = event.values[0];

		// The baseline is taken from the first reading after the value is 0, whether or not a test
		// is running.
		if (0 == mLightValue) {
			mLightValue = lightValue;
			Log.d("LightSensorTestActivity", "mLightValue: " + mLightValue);
			// The reading is passed to the handler as a boxed Float in the message object.
			if (null != timerHandler)
				timerHandler.obtainMessage(0, lightValue).sendToTarget();
		} else if (mLightValue != lightValue) {
			Log.d("LightSensorTestActivity", "Lux value: " + lightValue);
			Log.d("LightSensorTestActivity", "mLightValue: " + mLightValue);
			if (waitingForChange && null != timerHandler)
				timerHandler.obtainMessage(2, lightValue).sendToTarget();
		}
	}

	private void logSensorInfo()
	{
		if(null != lightSensor){

			final StringBuilder msg = new StringBuilder();			
			msg.append( "name: ").append(lightSensor.getName())
			   .append( "\nvendor: ").append(lightSensor.getVendor())
			   .append("\ntype: ").append(lightSensor.getType())
			   .append("\nVersion: ").append(lightSensor.getVersion())
			   .append("\nmaxRange: ").append(lightSensor.getMaximumRange())
			   .append("\nresolution: ").append(lightSensor.getResolution())
			   .append("\npower: ").append(lightSensor.getPower())
			   .append("\nSTATUS: unknown");
			Log.d(LightSensorTestActivity.class.getSimpleName(),msg.toString());
		}

	}
	
	/**
	 * Process result message
	 * @param what	2: pass, 1: timeout, 0: before value update
	 * @param value	timeout or sensor value
	 */
	private void handleResultMessage(int what, String value)
	{
		// Neither result branch changes currentState; updateTestButton only redraws the text for
		// whatever state is current.
		if(what == 2){
			showResult(value, RESULT_PASS);
			updateTestButton();
		}else if(what == 1){
			Log.i("LightSensorTestActivity", "Msg_TIMEOUT");
			showResult(value, RESULT_FAIL);
			updateTestButton();
		} else if(what == 0){
			beforeValueView.setText(value);
		}
	}
	
	
	
	/**
	 * update button text to match the current state
	 */
	final void updateTestButton() {
		// Any other state value leaves the button text unchanged.
		if (null != testButton) {
			if (currentState == STATE_START) {
				testButton.setText(R.string.general_test_start);
			} else if (currentState == STATE_STOP) {
				testButton.setText(R.string.general_test_stop);
			} else if (currentState == STATE_RESTART) {
				testButton.setText(R.string.general_test_restart);
			}
		}
	}
	
	/**
	 * Initialize widgets
	 */
	private void initViews()
	{
		
		ImageView hardwareImage = (ImageView)findViewById(R.id.hardware_image);
		hardwareImage.setImageResource(R.drawable.htcadvantage_light_sensor);
		
		TextView desc1TextView = (TextView)findViewById(R.id.primary_text);
		TextView desc2TextView = (TextView)findViewById(R.id.secondary_text);
		desc1TextView.setText(resources.getString(R.string.light_sensor_test_desc_primary));
		desc2TextView.setText(resources.getString(R.string.pSensor_test_desc_secondary));

		TextView beforeTv = (TextView) findViewById(R.id.before_txt1);
		TextView afterTv = (TextView) findViewById(R.id.after_txt1);
		
		Context context = getApplicationContext();
		beforeTv.setText(StringUtil.getUpperCase(context,getString(R.string.light_sensor_test_before)));
		afterTv.setText(StringUtil.getUpperCase(context,getString(R.string.light_sensor_test_after)));

		testButton = (HtcRimButton) findViewById(R.id.test_button);
		testButton.setOnClickListener(testButtonClickListener);

		beforeValueView = (TextView) findViewById(R.id.before_value);
		afterValueView = (TextView) findViewById(R.id.after_value);
		afterLayout = (LinearLayout)findViewById(R.id.after);
		beforeLayout = (LinearLayout)findViewById(R.id.before);
		passResultView = (TextView) findViewById(R.id.pass_result);
		
		footer = (HtcFooter)findViewById(R.id.footer);
		HtcAssetUtil.initChinaFooter(this, footer);
		
		HtcFooterButton doneButton = (HtcFooterButton)findViewById(R.id.footer_btn_done); 
		doneButton.setOnClickListener(doneButtonClickListener);
		
	}

	/**
	 * show test result
	 * 
	 * @param value
	 *            sensor value text
	 * @param resultType
	 *            pass or fail
	 */
	private void showResult(String value, int resultType) {
		// Only a pass reveals the after value; the failure branch below clears and hides it.
		if (resultType == RESULT_PASS) {
			afterLayout.setVisibility(View.VISIBLE);
			afterValueView.setText(value);
			afterValueView.setVisibility(View.VISIBLE);
		}

		isValidRequestCode(resultType);
	}

	/**
	 * @param type
	 *            pass or fail type
	 */
	private void isValidRequestCode(int type) {
		// Fills the result label: green pass text, or red fail text with the after row hidden.
		if (type == RESULT_PASS) {
			Log.i("LightSensorTestActivity", "showPass");
			passResultView.setVisibility(View.VISIBLE);
			passResultView.setText(resources.getString(R.string.result_passed));
			passResultView.setTextColor(resources.getColor(R.color.test_pass_color));

		} else {
			Log.i("LightSensorTestActivity", "showFailed");
			afterValueView.setText("");
			afterLayout.setVisibility(View.INVISIBLE);
			passResultView.setVisibility(View.VISIBLE);
			passResultView.setTextColor(resources.getColor(R.color.test_fail_color));
			passResultView.setText(resources.getString(R.string.result_failed));
			
		}
	}

	/**
	 * reset result views' visibility, content
	 */
	final void resetResultViews() {
		// INVISIBLE keeps the space these rows take up, so the layout does not shift when a result
		// appears.
		afterLayout.setVisibility(View.INVISIBLE);
		afterValueView.setText("");
		passResultView.setText("");
		passResultView.setVisibility(View.INVISIBLE);
	}

	/**
	 * advance to next test state
	 */
	final void advanceState() {
		// START leads to STOP, STOP to RESTART and RESTART back to STOP; START is never entered
		// again.
		if (currentState == STATE_START) {
			currentState = STATE_STOP;

		} else if (currentState == STATE_STOP) {
			currentState = STATE_RESTART;
		} else if (currentState == STATE_RESTART) {
			currentState = STATE_STOP;
		}
	}

	/**
	 * Remove pending handler messages
	 */
	final void initWizardLayout()
	{
		// Removing messages 0, 1 and 2 ensures that a baseline, timeout or pass queued before a
		// pause is never shown afterward.
		if (null != timerHandler) {
			timerHandler.removeMessages(1);
			timerHandler.removeMessages(2);
			timerHandler.removeMessages(0);
		}

	}

	/* 
	 * Listener for the test button 
	 */

	private View.OnClickListener testButtonClickListener = new LightSensorToggleListener(this);

	/* 
	 * Listener for the done button 
	 */

	private View.OnClickListener doneButtonClickListener = new LightSensorDoneListener(this) ;
		


	/* 
	 * Click listener not attached to any view in this activity 
	 */

	private View.OnClickListener extraClickListener = new LightSensorExitListener(this);
		
	/**
	 * Created at field initialization, so it exists before onCreate registers for sensor events.
	 */
	Handler timerHandler = new LightSensorHandler(this);
	
    
    @Override
    protected void handleWizardSetting() {
    	setNextBtnText(R.string.general_done);	        
    }

}
