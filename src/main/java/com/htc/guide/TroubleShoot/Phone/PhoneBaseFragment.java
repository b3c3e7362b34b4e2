/*
 * Base for phone troubleshooting pages: it tracks SIM presence, primary SIM readiness, device SIM
 * type and airplane mode through a PhoneManager, and turns them into a numbered check list and
 * status text that subclasses filter with showCheckItem. onCreate builds the manager and reads
 * fixed device traits, onResume registers for callbacks and polls every state, onPause
 * unregisters, and onDestroy releases the manager. Each check compares a fresh reading with its
 * cached field, and updateView runs only when some check reported a change. Item clicks go through
 * doCheckItemClick, which opens the page for that id.
 */
package com.htc.guide.TroubleShoot.Phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;

import com.htc.guide.Diagnostic.ProximitySensorTestActivity;
import com.htc.guide.HtcGuideContext;
import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoFragment;
import com.htc.guide.TroubleShoot.PreferredNetworkActivity;
import com.htc.guide.TroubleShoot.StartTestActivity;
import com.htc.guide.debug;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.PhoneManager;
import com.htc.guide.util.PhoneUtil;
import com.htc.guide.util.StringUtil;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

/**
 * The base fragment for phone troubleshooting
 */
public abstract class PhoneBaseFragment extends BaseInfoFragment implements PhoneManager.IPhoneManagerListener
{
    /* protected constant variables for derived class */
    protected static final int    ID_SIM_NOT_INSERTED     = 0;
    protected static final int    ID_PREFERRED_NETWORK    = 1;
    protected static final int    ID_AIRPLANE_MODE_ON     = 2;
    protected static final int    ID_USE_MICRO_SIM        = 3;
    protected static final int    ID_PHONE_CALL_RELATED   = 4;
    protected static final int    ID_P_SENSOR             = 5;

    /**
     * Pairs each item id with its title resource. Rows are scanned in this order, so this order is
     * the on-screen order and numbering. Both columns hold boxed Integers, which addCheckList
     * unboxes with casts.
     */
    private static final Object checkItemTable[][] =
    {
        {ID_SIM_NOT_INSERTED,   R.string.phone_sim_not_inserted},
        {ID_PREFERRED_NETWORK,  R.string.network_preferred_network},
        {ID_AIRPLANE_MODE_ON,   R.string.phone_airplane_mode_on},
        {ID_USE_MICRO_SIM,      R.string.phone_use_incompatible_sim},
        {ID_PHONE_CALL_RELATED, R.string.phone_call_related_setting},
        {ID_P_SENSOR,           R.string.phone_check_p_sensor},
    };

    /* static string */
    private String  primarySimDetectedText;
    /**
     * Label strings are filled in initResources, and getSimStatus uses them to build the per-card
     * lines.
     */
    private String  secondarySimDetectedText;
    private String  uimCardDetectedText;
    private String  secondaryUimDetectedText;
    private String  stateOnText;
    private String  stateOffText;
    private String  yesText;
    private String  noText;

    /* local variables for device sim state */
    private boolean secondarySimAvailable = false;
    /**
     * Cached card presence per slot; the secondary value is refreshed only on dual-SIM devices.
     */
    private boolean primarySimAvailable = false;
    private boolean dualSim = false;

    /* protected variables for device phone state */
    protected boolean mIsAirplaneMode = false;
    /**
     * Starts true, so until a SIM check runs the SIM-not-inserted item counts as shown; it stays
     * true for good if enableCheckSimAvailable returns false.
     */
    protected boolean mShowSimNotAvailable = true;
    protected boolean mPrimarySimReady = false;

    /* other protected variables for derived class */
    protected boolean mIsNVDevice = false;
    protected boolean mIsMobileNetworkModeExist = true;

    /* PhoneManager */
    private int deviceSimType = 0;
    /**
     * Created in onCreate and set to null in onDestroy; each later use checks for null, so the
     * check methods keep their cached values after release.
     */
    private PhoneManager phoneManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /* new PhoneManager to get device sim state */
        phoneManager = new PhoneManager(mContext);

        // These device traits are read once per creation and not polled again; subclasses read
        // mIsNVDevice and mIsMobileNetworkModeExist in showCheckItem.
        mIsNVDevice = PhoneUtil.isNVDevice();

        HtcGuideContext context = HtcGuideContext.getInstance(mContext);
        mIsMobileNetworkModeExist = context.hasMobileNetworkMode();

        // dualSim decides whether slot 2 is polled and how isSimNotAvailable combines the two
        // slots.
        dualSim = phoneManager.isDualSim();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        /* register PhoneManagerListener and update UI */
        if (phoneManager != null) phoneManager.registerPhoneManagerListener(this);
        // Polls every state on each resume, catching changes made while paused, when no listener
        // was registered.
        buildItems();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Stops callbacks while paused; onResume registers and polls again.
        if (phoneManager != null) phoneManager.unRegisterPhoneManagerListener();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        /* release PhoneManager */
        if (phoneManager != null)
        {
            phoneManager.release();
            // Nulled so that later calls fall through the null checks instead of reaching a
            // released manager.
            phoneManager = null;
        }
    }

    /**
     * Initialize string resources
     */
    @Override
    protected void initResources()
    {
        super.initResources();

        primarySimDetectedText   = getString(R.string.phone_primary_sim_card_detected);
        secondarySimDetectedText = getString(R.string.phone_secondary_sim_card_detected);
        uimCardDetectedText      = getString(R.string.phone_uim_card_detected);
        secondaryUimDetectedText = getString(R.string.phone_secondary_uim_card_detected);
        // airplaneStatusText is declared further down, next to getAirplaneStatus, but it is set
        // here with the other labels.
        airplaneStatusText       = getString(R.string.phone_airplane_status);
        stateOnText              = getString(R.string.general_state_on);
        stateOffText             = getString(R.string.general_state_off);
        yesText                  = getString(R.string.general_yes);
        noText                   = getString(R.string.general_no);
    }

    /**
     * Check if state changed, and update UI if any state changed
     */
    private void buildItems()
    {
        // Each check updates its own cached field, so all of them must run; |= on booleans always
        // evaluates its right side, unlike ||, which would skip later checks once one reported a
        // change.
        boolean dataChanged = false;

        /* check if deviceSimType changed */
        if (checkDeviceSimTypeChanged())
        {
            Log.d("PhoneBaseFragment_Log", "getDeviceSimType:"+ deviceSimType);
            dataChanged = true;
        }

        /* check if mPrimarySimReady changed */
        dataChanged |= checkPrimarySimReadyChanged();

        /* check if mPrimarySimAvailable changed */
        dataChanged |= checkSimAvailableChanged();

        /* check if airplane mode is on */
        dataChanged |= checkAirplaneModeChanged();

        /* update UI if data changed */
        if (dataChanged) updateView();
    }

    @Override
    protected void addCheckList(ArrayList<Object> list)
    {
        // Numbering counts only shown rows; for example, if ID_PREFERRED_NETWORK is hidden but
        // ID_SIM_NOT_INSERTED and ID_AIRPLANE_MODE_ON are shown, they get numbers 1 and 2.
        final int TABLE_SIZE = checkItemTable.length;

        int itemNumber = 0;
        for (int i=0; i<TABLE_SIZE; i++)
        {
            int id = (Integer) checkItemTable[i][0];

            if (showCheckItem(id))
            {
                itemNumber++;

                int titleId = (Integer) checkItemTable[i][1];
                // getCheckItemTitle receives the running number together with the title resource.
                String title = getCheckItemTitle(itemNumber, titleId);
                /* if this check item contains SIM text, need to replace the SIM text to UIM according to device */
                if (id == ID_SIM_NOT_INSERTED || id == ID_USE_MICRO_SIM)
                    title = StringUtil.replaceSimOrUIMString(mContext, title);
                // Items are appended to the caller's list, and nothing here clears it first.
                list.add(new BaseInfoItem.CheckItem(id, title));
            }
        }
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener()
    {
        // A new listener bound to this fragment is created on each call.
        return new PhoneBaseItemClickListener(this);
    }

    /**
     * Utility method used in OnItemClickListener
     */
    final void doCheckItemClick(int checkItemId)
    {
        // Package-private and final, so classes in this package can call it and subclasses cannot
        // replace it. It returns early when the fragment has no activity, since each branch needs
        // one for its intent or dialog.
        Activity activity = getActivity();
        if(activity == null)
        {
            Log.d("PhoneBaseFragment_Log", "doCheckItemClick, activity is null!");
            return;
        }

        switch(checkItemId)
        {
        case ID_PREFERRED_NETWORK:
            // intent is declared in this case but stays in scope for the later cases of the
            // switch, and each of them assigns it before use.
            Intent intent = new Intent();
            intent.setClassName(activity, PreferredNetworkActivity.class.getName());
            // The preferred network, no SIM and incompatible SIM pages receive the category name
            // as their action bar title.
            intent.putExtra(PreferredNetworkActivity.KEY_ACTIONBAR, getCategoryName());
            startActivity(intent);
            break;
        case ID_AIRPLANE_MODE_ON:
            HtcUtil.showAirplaneSettingDialog(activity);
            break;
        case ID_SIM_NOT_INSERTED:
            intent = new Intent();
            intent.setClassName(activity, NoSimCardActivity.class.getName());
            intent.putExtra(NoSimCardActivity.KEY_ACTIONBAR, getCategoryName());
            startActivity(intent);
            break;
        case ID_USE_MICRO_SIM:
            intent = new Intent();
            intent.setClassName(activity, IncompatibleSimActivity.class.getName());
            intent.putExtra(IncompatibleSimActivity.KEY_ACTIONBAR, getCategoryName());
            startActivity(intent);
            break;
        case ID_PHONE_CALL_RELATED:
            intent = new Intent();
            // The call settings page is started without an action bar extra.
            intent.setClassName(activity, PhoneSettingActivity.class.getName());
            startActivity(intent);
            break;
        case ID_P_SENSOR:
            // The proximity test is launched through a start page built from the category, the
            // item title and the description.
            startActivity(StartTestActivity.createStartTestIntent(activity, getCategoryName(),
                    getString(R.string.phone_check_p_sensor, ""),
                    getString(R.string.general_start_psensor_test_description),
                    ProximitySensorTestActivity.class.getName()));
            break;
        // Ids with no page, including any id that is not in the table, are ignored.
        default:break;
        }
    }

    /**
     * @return status of sim card
     */
    protected String getSimStatus()
    {
        // Starts empty, so a deviceSimType outside 1 to 6, such as the initial 0 before any poll,
        // yields an empty status. Types 1 and 2 add one line, and types 3 to 6 add two, the first
        // for the primary slot and the second for the secondary slot.
        String statusText = "";

        /* the device SIM type decides which card labels are shown */
        switch (deviceSimType)
        {
            case 1:
                statusText += (primarySimDetectedText + (primarySimAvailable?yesText:noText));
                break;

            case 2:
                statusText += (uimCardDetectedText + (primarySimAvailable?yesText:noText));
                break;

            case 3:
                statusText += (primarySimDetectedText + (primarySimAvailable?yesText:noText)
                        + "\n" + secondarySimDetectedText + (secondarySimAvailable?yesText:noText));
                break;

            case 4:
                statusText += (primarySimDetectedText + (primarySimAvailable?yesText:noText)
                        + "\n" + uimCardDetectedText + (secondarySimAvailable?yesText:noText));
                break;

            case 5:
                statusText += (uimCardDetectedText + (primarySimAvailable?yesText:noText)
                        + "\n" + primarySimDetectedText + (secondarySimAvailable?yesText:noText));
                break;

            case 6:
                statusText += (uimCardDetectedText + (primarySimAvailable?yesText:noText)
                        + "\n" + secondaryUimDetectedText + (secondarySimAvailable?yesText:noText));
                break;
        }

        return statusText;
    }

    private String airplaneStatusText;

    /**
     * @return status of airplane mode
     */
    protected String getAirplaneStatus()
    {
        // The label is followed by the on or off word for the last value seen by
        // checkAirplaneModeChanged.
        String statusText = airplaneStatusText + (mIsAirplaneMode?stateOnText:stateOffText);
        return statusText;
    }

    /**
     * Return if such Sim state is considered as SimNotAvailable
     */
    private boolean isSimNotAvailable(boolean primarySimAvailable, boolean secondarySimAvailable)
    {
        boolean simNotavailable;
        // On dual SIM the item counts as needed only when neither slot has a card; for example, an
        // empty primary slot with a filled secondary slot counts as available.
        if (dualSim)
            simNotavailable = !(primarySimAvailable || secondarySimAvailable);
        else
            simNotavailable = !primarySimAvailable;

        return simNotavailable;
    }

    /**
     * Check if airplane state changed
     * <p> return true if airplane mode state changed
     */
    private boolean checkAirplaneModeChanged()
    {
        boolean dataChanged = false;

        // When a subclass disables this check, mIsAirplaneMode keeps its initial false and no
        // change is ever reported.
        if (enableCheckAirplaneMode())
        {
            boolean isOn = PhoneUtil.isAirplaneMode(mContext);

            if (mIsAirplaneMode != isOn)
            {
                debug.d("PhoneBaseFragment_Log", "airplane mode state chagned!"
                               + ", state from " + mIsAirplaneMode
                               + " to " + isOn);

                mIsAirplaneMode = isOn;
                dataChanged = true;
            }
        }

        return dataChanged;
    }

    /**
     * @return true if DeviceSimType changed
     */
    private boolean checkDeviceSimTypeChanged()
    {
        boolean dataChanged = false;

        // Falls back to the cached value when phoneManager is null, so the comparison below
        // reports no change.
        int deviceSimType = this.deviceSimType;
        if (phoneManager != null) deviceSimType = phoneManager.getDeviceSimType();

        if (this.deviceSimType != deviceSimType)
        {
            debug.d("PhoneBaseFragment_Log", "mDeviceSimType state chagned!"
                            + ", state from " + this.deviceSimType
                            + " to " + deviceSimType);

            this.deviceSimType = deviceSimType;
            dataChanged = true;
        }

        return dataChanged;
    }

    /**
     * @return true if primary SIM ready state changed
     */
    private boolean checkPrimarySimReadyChanged()
    {
        boolean dataChanged = false;

        // The same fallback applies here: without a manager, the cached readiness is kept.
        boolean ready = this.mPrimarySimReady;
        if (phoneManager != null)
        {
            int simState = phoneManager.getSimState(PhoneUtil.SLOT_1);
            /* 5 means the SIM is ready */
            ready = (simState == 5);
        }

        if (this.mPrimarySimReady != ready)
        {
            debug.d("PhoneBaseFragment_Log", "mPrimarySimReady state chagned!"
                            + ", state from " + this.mPrimarySimReady
                            + " to " + ready);

            this.mPrimarySimReady = ready;
            dataChanged = true;
        }

        return dataChanged;
    }

    /**
     * @return true if SIM availability changed
     */
    private boolean checkSimAvailableChanged()
    {
        boolean dataChanged = false;

        // The primary slot is read first, then slot 2 on dual SIM, and the combined not-available
        // state is derived only after both cached fields are updated.
        if (enableCheckSimAvailable())
        {
            /* check if SIM card exists or not */
            boolean primarySimAvailable = this.primarySimAvailable;

            if (phoneManager != null)
                primarySimAvailable = phoneManager.hasIccCard(PhoneUtil.SLOT_1);

            if (this.primarySimAvailable != primarySimAvailable)
            {
                debug.d("PhoneBaseFragment_Log", "mPrimarySimAvailable state chagned!"
                                + ", state from " + this.primarySimAvailable
                                + " to " + primarySimAvailable);

                this.primarySimAvailable = primarySimAvailable;
                dataChanged = true;
            }

            if (dualSim)
            {
                boolean secondarySimAvailable = this.secondarySimAvailable;
                if (phoneManager != null)
                    secondarySimAvailable = phoneManager.hasIccCard(PhoneUtil.SLOT_2);

                if (this.secondarySimAvailable != secondarySimAvailable)
                {
                    debug.d("PhoneBaseFragment_Log", "mSecondarySimAvailable state chagned!"
                                    + ", state from " + this.secondarySimAvailable
                                    + " to " + secondarySimAvailable);

                    this.secondarySimAvailable = secondarySimAvailable;
                    dataChanged = true;
                }
            }

            /* check if SIM considered as not available */
            boolean simNotAvailable = isSimNotAvailable(this.primarySimAvailable, this.secondarySimAvailable);

            // Compared against the derived value; for example, on a single-SIM device where the
            // first poll finds a card, primarySimAvailable goes from false to true and
            // mShowSimNotAvailable from true to false, and both count as changes.
            if (this.mShowSimNotAvailable != simNotAvailable)
            {
                debug.d("PhoneBaseFragment_Log", "mShowSimNotAvailable state chagned!"
                                + ", state from " + this.mShowSimNotAvailable
                                + " to " + simNotAvailable);

                this.mShowSimNotAvailable = simNotAvailable;
                dataChanged = true;
            }
        }

        return dataChanged;
    }

    /**
     * Hooks each subclass supplies: which items show, which ids count as root causes, the
     * root-cause title resource, whether the airplane and SIM checks run, and the category title
     * passed to the pages it starts.
     */
    protected abstract boolean showCheckItem(int id);
    protected abstract boolean isRootCauseItem(int id);
    protected abstract int getRootCauseActionId();
    protected abstract boolean enableCheckAirplaneMode();
    protected abstract boolean enableCheckSimAvailable();
    protected abstract String getCategoryName();


    /**
     * The network and data callbacks are received but change nothing here.
     */
    @Override
    public void onMobileNetworkChanged(boolean available) {
    }
    @Override
    public void onAirplaneModeChanged() {
        // Only the airplane state is checked again for this callback.
        boolean dataChanged = checkAirplaneModeChanged();

        /* update UI if data changed */
        if (dataChanged) updateView();

    }
    @Override
    public void onMobileDataConnectionChanged(int subId, int state, String apnType) {
    }
    /**
     * Checks readiness and card presence again but not deviceSimType, which is polled again only
     * in onResume; |= keeps both checks running.
     */
    @Override
    public void onSimStateChanged() {
        /* check if mPrimarySimReady changed */
        boolean dataChanged = checkPrimarySimReadyChanged();

        /* check if mPrimarySimAvailable changed */
        dataChanged |= checkSimAvailableChanged();

        /* update UI if data changed */
        if (dataChanged) updateView();
    }

}
