/*
 * Shows the device's identity details (model, IMEI or MEID, serial, build number, carrier and
 * language) together with a support section and a one-row check list. onCreate caches the
 * Resources and the host activity, which onCreateView then needs to bind the views, build the
 * support text, button and rows, and size the model column. onResume re-reads telephony data on
 * every resume and writes it through setData into the views bound earlier, so initResources must
 * have run first. Row taps share one listener, and doCheckItemClick maps an entry's id to its
 * action.
 */
package com.htc.guide;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.guide.util.ACCCustomizationUtil;
import com.htc.guide.util.ContactUtil;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.PhoneUtil;
import com.htc.guide.widget.BaseInfoItem;
import com.htc.lib1.cc.widget.HtcListItemSingleText;
import com.htc.lib1.cc.widget.HtcRimButton;

public class ContactFragment extends Fragment {
    private static final String TAG = "ContactFragment";
    private TextView mIMEITitleTextView;
    private TextView mIMEITextView;
    private TextView mSNTextView;
    private TextView mRomTextView;
    private TextView mCarrierTextView;
    private TextView mLanguageTextView;
    private TextView mModelTextView;
    Context mContext;
    private Resources mResources;
    /**
     * One listener instance serves every check-list row built in initCheckList.
     */
    private View.OnClickListener mClickContactListener = new ContactFragmentCheckItemClickListener(ContactFragment.this);

    /**
     * Each entry is {id, string resource}: the id 0 matches the case handled in doCheckItemClick,
     * and the string becomes the row label.
     */
    private static final Object[][] CONTACT_CHECK_LIST = { { 0, R.string.contact_htc },};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes from XML are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.specific_contact_fragment, null);
        initResources(view);
        // Reads mContext, so onCreate must already have set it.
        cacularDeviceModelWidth(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResources = getResources();
        mContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        prepareTelephonyData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the width of the model value's parent row to two fifths of the display width, dividing
     * first: a 1083 px wide display gives 1083 / 5 = 216, times 2 = 432 px.
     */
    private void cacularDeviceModelWidth(View view) {
        TextView model_Value = (TextView) view.findViewById(R.id.model_value);
        LinearLayout parent = (LinearLayout) model_Value.getParent();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int new_width = ((width / 5) * 2);
        // A new params object replaces the parent's existing one, so any margins or weight it had
        // from the layout file are dropped.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new_width,
                ViewGroup.LayoutParams.MATCH_PARENT);
        parent.setLayoutParams(lp);
    }

    /**
     * Gathers the values on each resume, falls back to readable placeholders, and passes them to
     * setData; the country and operator code are only logged.
     */
    private void prepareTelephonyData() {
        String model_name = Build.MODEL;
        TelephonyManager mTelephonyManager = (TelephonyManager) getActivity().getSystemService(android.content.Context.TELEPHONY_SERVICE);
        String imei = "";
        try {
            // Throws SecurityException when the app lacks phone-state access; the protected label
            // is then shown instead of the number.
            imei = mTelephonyManager.getDeviceId();
        } catch (SecurityException e) {
            Log.d(TAG, "prepareTelephonyData() error, show Protected!" + e);
            imei = mResources.getString(R.string.contact_device_imei_protected);
        }
        String country = mTelephonyManager.getNetworkCountryIso();
        String operatorId = mTelephonyManager.getNetworkOperator();
        // An empty operator code or name becomes the "unknown" string; the null check keeps this
        // from failing when Resources was never cached.
        operatorId = TextUtils.isEmpty(operatorId) && null != mResources ? mResources.getString(R.string.contact_unknow) : operatorId;
        String operatorName = mTelephonyManager.getNetworkOperatorName();
        operatorName = TextUtils.isEmpty(operatorName) && null != mResources ? mResources.getString(R.string.contact_unknow) : operatorName;
        // Passed on so setPhoneIdentityTitle can relabel the identity row for CDMA phones.
        int phoneType = mTelephonyManager.getPhoneType();
        String sn = getSN();
        setData(model_name, imei, sn, operatorName, ContactUtil.getLanguage(), ContactUtil.getBuildNumber(), phoneType);

        debug.d(TAG, " IMEI: " + imei + " Model Name: " + model_name + " SN Number: " + sn
                + " Country: " + country + " OperatorId: " + operatorId + " OperatorName: "
                + operatorName + " getRomVersion: " + ContactUtil.getRomVersion()
                + " getBuildNumber: " + ContactUtil.getBuildNumber());
        debug.d(TAG, " getPhoneType :" + phoneType);
    }

    /**
     * Returns the serial, or "" when it can't be read. From API 26, Build.getSerial needs
     * permission and throws SecurityException without it, which is caught and logged; older
     * releases read the Build.SERIAL field.
     */
    private String getSN() {
        String sn = "";
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                sn = Build.getSerial();
            } catch (SecurityException e) {
                Log.d(TAG, "getSN() error, serial unavailable!" + e);
            }
        } else {
            sn = Build.SERIAL;
        }
        return sn;
    }

    /**
     * Binds the fields that setData later fills, then builds the support section and the check
     * list; it must run before the first onResume.
     */
    protected void initResources(View view) {
        mModelTextView = (TextView) view.findViewById(R.id.model_value);
        mIMEITextView = (TextView) view.findViewById(R.id.imei_value);
        mSNTextView = (TextView) view.findViewById(R.id.sn_value);
        mRomTextView = (TextView) view.findViewById(R.id.rom_value);
        mCarrierTextView = (TextView) view.findViewById(R.id.carrier_value);
        mLanguageTextView = (TextView) view.findViewById(R.id.language_value);
        mIMEITitleTextView = (TextView) view.findViewById(R.id.imei_title);

        initContactHtc(view);
        initCheckList(view);
    }

    /**
     * One row per CONTACT_CHECK_LIST entry; a tap goes through mClickContactListener.
     */
    private void initCheckList(View view) {
        LinearLayout checkList = (LinearLayout) view.findViewById(R.id.check_list);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (Object[] checkItem : CONTACT_CHECK_LIST) {
            // attachToRoot is false, so the row gets the list's layout params but is added
            // explicitly below, once per entry.
            View itemView = inflater.inflate(R.layout.common_listitem_1text, checkList, false);
            ((HtcListItemSingleText) itemView.findViewById(R.id.text1)).setText(getString((Integer) checkItem[1]));
            itemView.setOnClickListener(mClickContactListener);
            checkList.addView(itemView);
        }
    }

    private void initContactHtc(View view) {

        // The rescue path is offered only when the rescue app is present and the device is not an
        // MTK device; both the text and the button follow this flag.
        boolean isContactNumberExist = HtcUtil.hasRescureApp(mContext) && !ACCCustomizationUtil.isMTKDevice();

        HtcRimButton buttonRescue = null;

        TextView contactHtcContent = (TextView) view.findViewById(R.id.page_content).findViewById(
                R.id.tv_content);
        String linkString = getString(R.string.contact_htc_desc_online_link);
        String contentString = "";

        if (isContactNumberExist) {
            // The same linkString is formatted into the chosen sentence and handed to
            // SpannableItem along with the SupportLinkSpan.
            contentString = getString(R.string.contact_htc_desc_online, linkString);
        } else {
            contentString = getString(R.string.contact_htc_desc_online_no_rescue, linkString);
        }

        CharSequence ss = new BaseInfoItem.SpannableItem(contentString, linkString, new SupportLinkSpan(
                ContactFragment.this)).getSpannableText();
        contactHtcContent.setText(ss);
        // Without LinkMovementMethod the span would be drawn but taps would not reach it.
        contactHtcContent.setMovementMethod(LinkMovementMethod.getInstance());
        contactHtcContent.setLinkTextColor(mResources.getColor(R.color.all_hyperlink_color));

        buttonRescue = (HtcRimButton) view.findViewById(R.id.page_button);

        if (isContactNumberExist) {
            buttonRescue.setVisibility(View.VISIBLE);
            buttonRescue.setText(R.string.contact_launch_support);
            buttonRescue.setOnClickListener(new ContactFragmentRescueClickListener(
                    ContactFragment.this));
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            buttonRescue.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills every bound field in one pass; the ROM field receives the build number from
     * ContactUtil.
     */
    private void setData(String modelName, String imei, String sn, String operators, String language,
            String romVersion, int phoneType) {
        mModelTextView.setText(modelName);
        mIMEITextView.setText(imei);
        mSNTextView.setText(sn);
        mRomTextView.setText(romVersion);
        mCarrierTextView.setText(operators);
        mLanguageTextView.setText(language);
        setPhoneIdentityTitle(phoneType);
    }

    /**
     * Only CDMA phone types change the title to the MEID label; for others the layout's own title
     * stays. The null checks skip the change if the view or resources aren't ready.
     */
    private void setPhoneIdentityTitle(int phoneType) {
        if (PhoneUtil.isCdmaByPhoneType(phoneType)) {
            if (null != mResources && null != mIMEITitleTextView) {
                mIMEITitleTextView.setText(mResources
                        .getString(R.string.contact_device_meid_title));
            }
        }
    }

    /**
     * Returns early when the fragment is detached and has no activity; id 0 opens the contact
     * screen through HtcUtil, and any other id does nothing.
     */
    final void doCheckItemClick(int id) {

        Activity activity = getActivity();
        if (activity == null) {
            Log.d(TAG, "doCheckItemClick, activity is null!");
            return;
        }

        switch (id) {
        case 0:
            HtcUtil.goToContactHtc(activity);
            break;
        default:
            break;
        }
    }
}
