/*
 * Shows a support hotline chosen by a two-letter country code, plus a support paragraph and a
 * rescue button. onCreate loads two resource maps, code to number and code to display name, and
 * initUI draws a placeholder prompt. onResume sets the code directly for China or Hong Kong builds
 * and calls updateUI. Elsewhere it starts LocationUtil with a listener: location fixes start a
 * CountryCodeLookupThread, and failure callbacks call initUI to fall back to the placeholder.
 * onPause releases LocationUtil and clears pending handler messages, so each resume begins a fresh
 * lookup.
 */
package com.htc.guide;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.htc.guide.util.ACCCustomizationUtil;
import com.htc.guide.util.ContactUtil;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.LocationUtil;
import com.htc.guide.widget.Activity.ActionBarActivity;
import com.htc.guide.widget.BaseInfoItem;
import com.htc.lib1.cc.widget.HtcRimButton;

import java.util.LinkedHashMap;
import java.util.Locale;

public class ContactHtcActivity extends ActionBarActivity {

    public static final String TAG = "ContactHtcActivity";

    /**
     * Fine location is both required and desired, since outside China and Hong Kong the country
     * comes from a location fix.
     */
    private static String[] RequiredPermission = { android.Manifest.permission.ACCESS_FINE_LOCATION };
    private static String[] DesiredPermission = { android.Manifest.permission.ACCESS_FINE_LOCATION };

    public ContactHtcActivity() {
    }

    @Override
    protected String[] getRequiredPermissions() {
        return RequiredPermission;
    }

    @Override
    protected String[] getDesiredPermissions() {
        return DesiredPermission;
    }

    ContactHtcLocationListener mLocationCallback = null;

    String mCountryCode = "";
    Context mContext;
    TextView mPhoneNumberText;
    private String mCountryDisplayName = "";
    private Resources mResources;
    private LinkedHashMap<String, String> mContacts;
    private LinkedHashMap<String, String> mContactName;

    /**
     * Tags handed to ContactHtcLinkSpan through createContactHtcItem, marking whether a span
     * covers a phone number, the support link or the placeholder's list prompt.
     */
    int INDEX_TYPE_PHONE_NUMBER = 0;
    int INDEX_TYPE_LINK = 1;
    int INDEX_TYPE_LIST = 2;

    /**
     * Keys into mContacts and mContactName for China and Hong Kong builds, which skip the location
     * lookup.
     */
    private String HK_COUNTY_CODE = "HK";
    private String CN_COUNTY_CODE = "CN";

    LocationUtil mLocationUtil = null;
    ContactHtcLocationListener mLocationnCallback = null;

    /**
     * Created with this activity; onPause removes its what-0 messages and onDestroy drops the
     * reference.
     */
    Handler mHandler = new CountryCodeHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_contact_htc);

        setStatusBarColor();

        mResources = getResources();
        mContext = this;

        loadContactsFromResources();

        initUI();

        debug.d(TAG, "local getCountry is :" + Locale.getDefault().getLanguage());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hong Kong is checked after China, so if both region checks hold, the code ends up "HK".
        if (ACCCustomizationUtil.isChinaRegion() || ACCCustomizationUtil.isHKRegion()) {
            if (ACCCustomizationUtil.isChinaRegion()) {
                mCountryCode = CN_COUNTY_CODE;
            }

            if (ACCCustomizationUtil.isHKRegion()) {
                mCountryCode = HK_COUNTY_CODE;
            }

            updateUI();
        } else {
            // Starts a new location session on each resume, since onPause releases the shared
            // instance.
            initLocationUtil();
        }
    }

    private void initLocationUtil() {
        mLocationUtil = LocationUtil.getInstance(mContext);
        mLocationnCallback = new ContactHtcLocationListener();
        // Registers mLocationnCallback, whose callbacks drive the rest of the lookup.
        mLocationUtil.initLocationUtil(mLocationnCallback);
    }

    class ContactHtcLocationListener implements LocationUtil.ILocationUtilListener {

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {
            debug.d(TAG, "onProviderDisabled");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onLocationChanged(Location location) {
            if (null != location) {
                debug.d(TAG, "onLocationChanged");
                debug.d(TAG, "Location changed  latitude:" + location.getLatitude()
                        + " >>> longitude is :" + location.getLongitude() + " >>> altitude is :"
                        + location.getAltitude());

                // Only non-null fixes start a country lookup.
                getAddressFromLocation(location, ContactHtcActivity.this, mHandler);
            }
        }

        @Override
        public void onLocationAccessDenied() {
            debug.d(TAG, "onLocationAccessDenied");
            // Denied or failed access falls back to initUI, which resets the code and shows the
            // placeholder prompt.
            initUI();
        }

        @Override
        public void onLocationAccessAllowed() {
            debug.d(TAG, "onLocationAccessAllowed");
        }

        @Override
        public void onLocationAccessFailed() {
            debug.d(TAG, "onLocationAccessFailed");
            initUI();
        }

        @Override
        public void onLocationInitUI() {
            initUI();
        }
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.contact_us);
    }

    void getAddressFromLocation(Location location, Context context, Handler handler) {
        // Starts a new thread for each fix, so the lookup runs off the main thread.
        new CountryCodeLookupThread(ContactHtcActivity.this, context, location).start();
    }

    /**
     * Returns "" when the map is empty or has no entry for mCountryCode, including the "" code set
     * by initUI.
     */
    private String getContactNumber() {
        String contactNumber = "";
        if (!mContacts.isEmpty() && mContacts.containsKey(mCountryCode)) {
            contactNumber = mContacts.get(mCountryCode);
            debug.d(TAG, "contactNumber is:" + contactNumber);
        }
        return contactNumber;
    }

    /**
     * Same lookup as getContactNumber, but prefixed with the display name: code "HK" named "Hong
     * Kong" with number "123" gives "Hong Kong : 123".
     */
    private String getDisplayContact() {
        String contactNumber = "";
        if (!mContacts.isEmpty() && mContacts.containsKey(mCountryCode)) {
            contactNumber = getCountryDisplayName() + " : " + mContacts.get(mCountryCode);
            debug.d(TAG, "contactNumber is:" + contactNumber);
        }
        return contactNumber;
    }

    /**
     * When mContactName has no entry for the code, returns the last name cached in
     * mCountryDisplayName, which initUI resets to "".
     */
    private String getCountryDisplayName() {
        if (mContactName.containsKey(mCountryCode)) {
            mCountryDisplayName = mContactName.get(mCountryCode);
        }
        return mCountryDisplayName;
    }

    /**
     * Does nothing until initUI has set mPhoneNumberText, and leaves the placeholder when the code
     * has no hotline (empty, or a country without an entry).
     */
    final void updateUI() {
        if (mPhoneNumberText != null) {
            debug.d(TAG, "updateUI mCountryCode is:" + mCountryCode);
            if (!TextUtils.isEmpty(getContactNumber())) {
                // Entries for multi-number countries are parsed as HTML, so their links come from
                // markup in the resource value; the view keeps the LinkMovementMethod set by
                // initUI.
                if (ContactUtil.isMultiplePhoneCountry(mCountryCode)) {
                    mPhoneNumberText.setText(Html.fromHtml(getDisplayContact()));
                    mPhoneNumberText.setLinkTextColor(mResources
                            .getColor(R.color.all_hyperlink_color));

                } else {
                    // Single-number countries get a span over the number itself inside "name :
                    // number".
                    BaseInfoItem.SpannableItem contactHtcItem = createContactHtcItem(getCountryDisplayName()
                            + " : " + getContactNumber(), getContactNumber(),
                            INDEX_TYPE_PHONE_NUMBER);
                    mPhoneNumberText.setText(getContactNumber());
                    mPhoneNumberText.setText(contactHtcItem.getSpannableText());
                    mPhoneNumberText.setLinkTextColor(mResources
                            .getColor(R.color.all_hyperlink_color));
                    mPhoneNumberText.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } else {
                Log.w(TAG, "no hotline for mCountryCode: " + mCountryCode);
            }
        }
    }

    /**
     * Resets the code and display name to "", which discards any earlier lookup result, then shows
     * the unknown-location prompt with a span over its list link.
     */
    private void initUI() {
        mCountryCode = "";
        mCountryDisplayName = "";
        mPhoneNumberText = (TextView) findViewById(R.id.page_title).findViewById(R.id.tv_content);

        String listString = getString(R.string.location_unknow_click);
        // A prompt "A" with link text "B" gives "A, B.", and the span covers "B".
        String str = getString(R.string.location_unknow) + ", " + listString + ".";
        BaseInfoItem.SpannableItem contactHtcItem = createContactHtcItem(str, listString, INDEX_TYPE_LIST);
        mPhoneNumberText.setText(contactHtcItem.getSpannableText());
        mPhoneNumberText.setMovementMethod(LinkMovementMethod.getInstance());
        mPhoneNumberText.setLinkTextColor(mResources.getColor(R.color.all_hyperlink_color));

        // The same rule as ContactFragment: the rescue path is offered only with the rescue app
        // present on a non-MTK device.
        boolean isContactNumberExist = HtcUtil.hasRescureApp(mContext) && !ACCCustomizationUtil.isMTKDevice();

        HtcRimButton buttonRescue = null;

        TextView contactHtcContent = (TextView) findViewById(R.id.page_content).findViewById(
                R.id.tv_content);
        String linkString = getString(R.string.contact_htc_desc_online_link);
        String contentString = "";

        if (isContactNumberExist) {
            contentString = getString(R.string.contact_htc_desc_online, linkString);
        } else {
            contentString = getString(R.string.contact_htc_desc_online_no_rescue, linkString);
        }

        contactHtcItem = createContactHtcItem(contentString, linkString, INDEX_TYPE_LINK);
        contactHtcContent.setText(contactHtcItem.getSpannableText());
        contactHtcContent.setMovementMethod(LinkMovementMethod.getInstance());
        contactHtcContent.setLinkTextColor(mResources.getColor(R.color.all_hyperlink_color));

        buttonRescue = (HtcRimButton) findViewById(R.id.page_button);

        if (isContactNumberExist) {
            buttonRescue.setVisibility(View.VISIBLE);
            buttonRescue.setText(R.string.contact_launch_support);
            buttonRescue.setOnClickListener(new ContactHtcRescueClickListener(
                    ContactHtcActivity.this));
        } else {
            // INVISIBLE keeps the button's space in the layout.
            buttonRescue.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLocationUtil != null) {
            // Releases the shared LocationUtil so no fixes arrive while the activity is paused.
            mLocationUtil.releaseInstance(this);
        }
        removeAllMessage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mHandler) {
            // Once nulled, the null check in removeAllMessage skips the handler.
            mHandler = null;
        }
    }

    private void removeAllMessage() {
        if (null != mHandler) {
            // Only what-0 messages are removed; messages with other codes stay queued.
            mHandler.removeMessages(0);
        }
    }

    private void loadContactsFromResources() {
        // Both maps are keyed by country code; getContactNumber and getDisplayContact read
        // mContacts, and getCountryDisplayName reads mContactName.
        mContacts = ContactUtil.getContactsFromResources(mContext);
        mContactName = ContactUtil.getContactNamesFromResources(mContext);
    }

    private BaseInfoItem.SpannableItem createContactHtcItem(String sourceText, String linkText, int index) {
        // The index tag and linkText are passed into the span together with this activity.
        return new BaseInfoItem.SpannableItem(sourceText, linkText, new ContactHtcLinkSpan(this, index,
                linkText));
    }
}
