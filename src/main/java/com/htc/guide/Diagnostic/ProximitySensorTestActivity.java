/*
 * Proximity sensor test screen: while resumed it listens to the default proximity sensor. Once a
 * test is sensing, the first reading of 0 counts as a near object, posts message 2 with "near" to
 * its handler and stops sensing. showResult and resetResult update the detected label and the
 * pass/fail text, and a three-value state (start, stop, restart) drives the test button's label.
 * The start/stop button and the done button use listeners built with the activity, and the message
 * handler also holds the activity. Pausing stops listening and pending messages; destroying drops
 * the handler, after which readings no longer post.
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
import android.view.KeyEvent;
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

public class ProximitySensorTestActivity extends BaseSetupWizardActivity implements SensorEventListener
{

    
    SensorManager sensorManager;
    private Sensor sensor;
    Handler handler;
    HtcRimButton testButton;
    TextView beforeLabel;
    TextView beforeValue;
    LinearLayout afterLayout;
    TextView passResultText;
    Resources resources;
    /**
     * Set on any proximity reading that arrives while sensing, whether near or far.
     */
    boolean nearDetected;
    /**
     * When true, a result of 1 does not show the failed text.
     */
    boolean detected;
    boolean sensorReady;
    int counter;
    float lastValue;
    private HtcFooter footer;

    private String detectedText;
    private String notDetectedText;
    private String initialText;

    private View.OnClickListener doneClickListener;
    private View.OnClickListener testClickListener;

    /**
     * Gates onSensorChanged: readings are acted on only while this is true, and it is cleared
     * after a near reading and on pause.
     */
    boolean sensing;
    boolean ready;

    public float mLightValue;
    public long mTimeOut;

    /**
     * State codes for the test button: 0 start, 1 stop, 2 restart, moved between by advanceState.
     */
    int STATE_START;
    int STATE_STOP;
    int STATE_RESTART;

    int testState;

    public ProximitySensorTestActivity()
    {
        super();
        handler = new ProximitySensorHandler(this);
        detected = false;
        sensing = false;
        ready = false;
        mLightValue = 0;
        // Ten seconds, in milliseconds.
        mTimeOut = 10000L;
        STATE_START = 0;
        STATE_STOP = 1;
        STATE_RESTART = 2;
        testState = STATE_START;
        nearDetected = false;
        sensorReady = false;
        counter = 0;
        lastValue = 0;
        footer = null;

        doneClickListener = new ProximityExitListener(this);
        testClickListener = new ProximityToggleListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(getOOBEFlag())
        {
            this.setSubContentView(R.layout.main_light_sensor_test_activity);
        }
        else
        {
            setContentView(R.layout.main_light_sensor_test_activity);
        }
        resources = getResources();
        initWizardLayout();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // SENSOR_DELAY_GAME is a fairly fast event rate, so a near reading is seen soon after it
        // happens.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        logSensorInfo();
        // Relabels the button from testState each time the screen returns.
        updateTestButton();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Listening, sensing and queued messages 0, 1 and 2 all stop on pause. A test left in the
        // stop state moves to restart, so the button reads restart on return.
        sensorManager.unregisterListener(this);
        sensing = false;
        detected = false;
        cancelMessages();
        if(testState == STATE_STOP)
        {
            advanceState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if(HtcUtil.isChinaSense())
        {
            HtcAssetUtil.doChinaFooterOrientationChanged(newConfig.orientation, footer);
        }
    }

    @Override
    protected String getActionBarTitle()
    {
        return getString(R.string.test_p_sensor);
    }

    private void initWizardLayout()
    {
    	// Labels are upper-cased once here and reused by showResult and resetResult.
    	Context context = this.getApplicationContext();    	
        detectedText = StringUtil.getUpperCase(context, getString(R.string.result_detected));
        notDetectedText = StringUtil.getUpperCase(context, getString(R.string.result_not_detected));
        initialText = StringUtil.getUpperCase(context, getString(R.string.pSensor_test_before));
    
        ImageView imageView = (ImageView) findViewById(R.id.hardware_image);
        imageView.setImageResource(R.drawable.htcadvantage_light_sensor);
        TextView primaryText = (TextView) findViewById(R.id.primary_text);
        TextView secondaryText = (TextView) findViewById(R.id.secondary_text);
        primaryText.setText(resources.getString(R.string.pSensor_test_desc_primary));
        secondaryText.setText(resources.getString(R.string.pSensor_test_desc_secondary));
        testButton = (HtcRimButton) findViewById(R.id.test_button);
        testButton.setOnClickListener(testClickListener);
        beforeLabel = (TextView) findViewById(R.id.before_txt1);
        beforeLabel.setText(initialText);
        beforeValue = (TextView) findViewById(R.id.before_value);
        afterLayout = (LinearLayout) findViewById(R.id.after);
        passResultText = (TextView) findViewById(R.id.pass_result);
        // Before any test the pass/fail text keeps its space but is hidden, the after layout is
        // removed, and the value reads not-detected.
        passResultText.setVisibility(View.INVISIBLE);
        afterLayout.setVisibility(View.GONE);
        beforeValue.setText(notDetectedText);

        footer = (HtcFooter) findViewById(R.id.footer);
        HtcAssetUtil.initChinaFooter(this, footer);
        HtcFooterButton doneButton = (HtcFooterButton) findViewById(R.id.footer_btn_done);
        doneButton.setOnClickListener(doneClickListener);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {

    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        Log.d("ProximitySensorTestActivity", "onSensorChanged");
        float value = 0;

        switch(event.sensor.getType())
        {
            case Sensor.TYPE_PROXIMITY:
                value = event.values[0];
                Log.i("ProximitySensorTestActivity", "mPsensorState is :" + value);
                if(sensing)
                {
                    nearDetected = true;
                    // A value of exactly 0 is treated as near and any other value as far; far
                    // readings are only logged.
                    if(value != 0)
                    {
                        Log.i("ProximitySensorTestActivity", "far");
                    }
                    else
                    {
                        Log.i("ProximitySensorTestActivity", "near");
                        if(handler != null)
                        {
                            // sensing is cleared only when the handler exists and the message was
                            // posted, so after onDestroy near readings keep being logged and
                            // nothing is posted.
                            handler.obtainMessage(2, "near").sendToTarget();
                            sensing = false;
                        }
                    }

                }
                break;
            default:
                break;
        }

    }

    /**
     * Result 2 shows detected and passed, result 1 shows failed only if detected is false, and
     * result 0 resets the value to not-detected. Every call, including other codes, sets the
     * button to restart without changing testState.
     */
    final void showResult(int result, String detail)
    {
        if(result == 2)
        {
            beforeValue.setText(detectedText);
            beforeValue.setVisibility(View.VISIBLE);

            Log.v("ProximitySensorTestActivity", "Msg_DETECTED result is :" + detail);
            passResultText.setVisibility(View.VISIBLE);
            passResultText.setText(resources.getString(R.string.result_passed));
            passResultText.setTextColor(resources.getColor(R.color.test_pass_color));
        }
        else if(result == 1)
        {
        	if (!detected)
        	{
	            passResultText.setVisibility(View.VISIBLE);
	            passResultText.setText(resources.getString(R.string.result_failed));
	            passResultText.setTextColor(resources.getColor(R.color.test_fail_color));
        	}
        }
        else if(result == 0)
        {
            beforeValue.setText(notDetectedText);
        }

        if(testButton != null)
        {
            testButton.setText(R.string.general_test_restart);
        }
    }

    /**
     * Clears both the text and the visibility of the pass/fail line, so a new run starts blank.
     */
    final void resetResult()
    {
        beforeValue.setText(notDetectedText);

        passResultText.setVisibility(View.INVISIBLE);
        passResultText.setText("");

    }

    @Override
    public void onStop()
    {
        super.onStop();
        if(handler != null)
        {
            // Only message 1 is dropped on stop, while cancelMessages drops 0, 1 and 2.
            handler.removeMessages(1);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (handler != null)
        {
            // Once the handler is null, cancelMessages and onSensorChanged skip their handler
            // calls.
            handler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // Back finishes the activity, and every key code, back or not, returns true, so none
        // reaches the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }
        return true;
    }

    private void logSensorInfo()
    {
        String message = "name: "+ sensor.getName()+"\n"
                +"vendor: "+ sensor.getVendor()+"\n"
                +"type: "+ sensor.getType() +"\n"
                +"Version: "+ sensor.getVersion()+"\n"
                +"maxRange: "+ sensor.getMaximumRange() +"\n"
                +"resolution: "+ sensor.getResolution() +"\n"
                +"power: "+ sensor.getPower() +"\n"
                +"STATUS: unknown";
        Log.d("ProximitySensorTestActivity", message);
    }

    /**
     * Codes outside the three states leave the button text unchanged.
     */
    final void updateTestButton()
    {
        if(testButton != null)
        {
            if(testState == STATE_START)
            {
                testButton.setText(R.string.general_test_start);
            }
            else if(testState == STATE_STOP)
            {
                testButton.setText(R.string.general_test_stop);
            }
            else if(testState == STATE_RESTART)
            {
                testButton.setText(R.string.general_test_restart);
            }
        }
    }

    final void cancelMessages()
    {
        if (handler != null)
        {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(0);
        }
    }

    /**
     * Order: start to stop, stop to restart, restart back to stop, so start is only the first
     * state.
     */
    final void advanceState()
    {
        if(testState == STATE_START)
        {
            testState = STATE_STOP;
        }
        else if(testState == STATE_STOP)
        {
            testState = STATE_RESTART;
        }
        else
        {
            if(testState == STATE_RESTART)
            {
                testState = STATE_STOP;
            }
        }
    }

    @Override
    protected void handleWizardSetting()
    {
        // In the wizard layout the next button is labelled done.
        this.setNextBtnText(R.string.general_done);
    }

}
