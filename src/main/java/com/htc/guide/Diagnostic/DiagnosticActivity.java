/*
 * Lists the available hardware tests and starts the one the user picks. onCreate settles the OOBE
 * flag from the launching intent's action, loads the layout, and builds the list from itemTable
 * through initWizardLayout. Item clicks go to a DiagnosticItemClickListener built with this
 * activity. openTest maps a request code to its test screen and forwards the OOBE flag, so each
 * test knows whether it runs inside the setup wizard.
 */
package com.htc.guide.Diagnostic;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.htc.guide.R;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.Activity.BaseSetupWizardActivity;
import com.htc.guide.widget.HtcCareItem;
import com.htc.guide.widget.HtcCareItemAdapter;
import com.htc.lib0.HDKLib0Util;
import com.htc.lib1.cc.widget.HtcListView;

import java.util.ArrayList;

public class DiagnosticActivity extends BaseSetupWizardActivity {
    HtcCareItemAdapter adapter;
    /**
     * Extra name under which openTest passes the OOBE flag to the test activities for codes 0 to
     * 7.
     */
    public static final String EXTRA_KEY_OOBE = "isFromOOBE";
    /**
     * Launching with this action puts the screen into setup wizard mode.
     */
    public static final String INTENT_ACTION_FROM_OOBE = "com.htc.intent.guide.LAUNCH_HW_DIAGNOSTIC";

    
    private Resources resources;
    private HtcListView listView;
    private Context context;
    /**
     * Each row is a request code followed by the string id of its title; the code is what openTest
     * switches on, so rows and cases must stay in step.
     */
    private static final Object[][] itemTable = {
            { 0, R.string.test_audio },
            { 1, R.string.test_back_light },
            { 2, R.string.test_button },
            { 3, R.string.test_g_sensor },
            { 4, R.string.test_headset },
            { 5, R.string.test_light_sensor },
            { 6, R.string.test_line_drawaing },
            { 7, R.string.test_p_sensor },
            { 8, R.string.test_vibrator }};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag must be settled here, before the layout choice below reads it; any other action
        // leaves the flag as the base class has it.
        if (getIntent() != null){
            String inboundIntentAction = getIntent().getAction();
            if (inboundIntentAction != null && inboundIntentAction.equals(INTENT_ACTION_FROM_OOBE)) {
                setOOBEFlag(true);
            } 
        }

        if (getOOBEFlag()) {
            setSubContentView(R.layout.main_listview_diagnostic);
        } else {
            setContentView(R.layout.main_listview_diagnostic);
        }

        context = getApplicationContext();
        resources = getResources();

        // initWizardLayout reads context and resources, so they are assigned first.
        adapter = new HtcCareItemAdapter(context, initWizardLayout());

        listView = (HtcListView) findViewById(R.id.list);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new DiagnosticItemClickListener(this));

    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.diagnostic_hadrware);
    }

    private ArrayList<Object> initWizardLayout() {
        boolean isSenseGP = HDKLib0Util.isGPSenseDevice(context);
        Log.d("DiagnosticActivity_Log", " isSenseGP =" + isSenseGP);
        int size = itemTable.length;
        ArrayList<Object> items = new ArrayList<Object>(size);

        for (int i = 0; i < size; i++) {
            int requestCode = ((Integer) itemTable[i][0]).intValue();
            // The G-sensor entry, code 3, is left out on GP Sense devices, and isValidRequestCode
            // also drops it when no G-sensor exists. Example: on a GP Sense device the nine table
            // rows give eight items.
            if (requestCode == 3 && isSenseGP ) {
                continue;
            }
            if (isValidRequestCode(requestCode)) {
                String title = resources
                        .getString(((Integer) itemTable[i][1]).intValue());
                HtcCareItem.TroubleItem item = new HtcCareItem.TroubleItem(
                        requestCode, null, title);
                // Items keep the table order, minus any skipped codes.
                items.add(item);
            }
        }

        return items;
    }

    private boolean isValidRequestCode(int requestCode) {
        // Only code 3 can be rejected; code 7 and every other code are accepted.
        switch (requestCode) {
        case 3:
            return HtcUtil.isGSensorExist();
        case 7:
            return true;
        }
        return true;
    }

    /**
     * Opens the target activity by the given item ID.
     * 
     * @param id
     *            The ID of the menu item to be acted.
     */
    final void openTest(int id) {
        // Cases 0 to 7 start the named test activity explicitly by class name, case 8 goes through
        // HtcUtil with the localized title and the flag, and unknown ids do nothing.
        switch (id) {
        case 0:
            Intent intentAudioTest = new Intent();
            intentAudioTest.setClassName(DiagnosticActivity.this, AudioTestActivity.class.getName());
            intentAudioTest.putExtra(EXTRA_KEY_OOBE, getOOBEFlag());
            startActivity(intentAudioTest);
            break;
        case 1:
            Intent intentBackLightTest = new Intent();
            intentBackLightTest.setClassName(this, BackLightTestActivity.class.getName());
            intentBackLightTest.putExtra(EXTRA_KEY_OOBE, getOOBEFlag());
            startActivity(intentBackLightTest);
            break;
        case 2:
            Intent intentButtonTest = new Intent();
            intentButtonTest.setClassName(this, ButtonTestActivity.class.getName());
            intentButtonTest.putExtra(EXTRA_KEY_OOBE, getOOBEFlag());
            startActivity(intentButtonTest);
            break;
        case 3:
            Intent intentGsensorTest = new Intent();
            intentGsensorTest.setClassName(this,
                    GSensorTestActivity.class.getName());
            intentGsensorTest.putExtra(EXTRA_KEY_OOBE, getOOBEFlag());
            startActivity(intentGsensorTest);
            break;
        case 4:
            Intent intentHeadSetTest = new Intent();
            intentHeadSetTest.setClassName(this,
                    HeadsetTestActivity.class.getName());
            intentHeadSetTest.putExtra(EXTRA_KEY_OOBE, getOOBEFlag());
            startActivity(intentHeadSetTest);
            break;
        case 5:
            Intent intentLightSensorTest = new Intent();
            intentLightSensorTest.setClassName(this,
                    LightSensorTestActivity.class.getName());
            intentLightSensorTest.putExtra(EXTRA_KEY_OOBE, getOOBEFlag());
            startActivity(intentLightSensorTest);
            break;
        case 6:
            Intent intentLineDrawingTest = new Intent();
            intentLineDrawingTest.setClassName(this,
                    LineDrawingMainActivity.class.getName());
            intentLineDrawingTest.putExtra(EXTRA_KEY_OOBE, getOOBEFlag());
            startActivity(intentLineDrawingTest);

            break;
        case 7:
            Intent intentProximitySensorTest = new Intent();
            intentProximitySensorTest.setClassName(this,
                    ProximitySensorTestActivity.class.getName());
            intentProximitySensorTest.putExtra(EXTRA_KEY_OOBE, getOOBEFlag());
            startActivity(intentProximitySensorTest);
            break;
        case 8:
            HtcUtil.goToVibrationTestActivity(this, getString(R.string.test_vibrator), getOOBEFlag());
            break;
        default:
            break;
        }

    }
    
    @Override
    protected void handleWizardSetting() {
        hideNextBtn(true);
    }

}
