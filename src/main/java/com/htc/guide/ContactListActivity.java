/*
 * Lists every support hotline from the resource maps in one list view. onCreate loads the
 * code-to-number and code-to-name maps, turns each entry into a row item in createInfoList, and
 * hands the items to ContactsListAdapter. Countries that ContactUtil marks as having several
 * numbers become ContactsList items rendered as HTML; the others become SpannableItems with a
 * ContactListDialSpan over the number. Row taps go to ContactListItemClickListener.
 */
package com.htc.guide;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.htc.guide.util.ContactUtil;
import com.htc.guide.widget.Activity.ActionBarActivity;
import com.htc.guide.widget.BaseInfoItem;
import com.htc.lib1.cc.widget.HtcListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ContactListActivity extends ActionBarActivity {

    /**
     * The single view type that getItemViewType returns.
     */
    public static final int TYPE_PHONE_NUMBER = 0;
    public static final int TYPE_TOTAL_COUNT = 1;
    private ContactsListAdapter mAdapter;
    private HtcListView mListView;
    private Resources mResources;
    private LinkedHashMap<String, String> mContacts;
    private LinkedHashMap<String, String> mContactName;

    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_listview);

        setStatusBarColor();

        mContext = this;
        mResources = getResources();

        loadContactsFromResources();
        mAdapter = new ContactsListAdapter(mContext, createInfoList());

        mListView = (HtcListView) findViewById(R.id.list);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new ContactListItemClickListener(this));
    }

    /**
     * Iterates the LinkedHashMap in insertion order, so rows keep the resource order. The label
     * falls back to the raw code when no name exists: code "XX" with number "123" and no name
     * gives "XX : 123". A null or empty map adds nothing and only logs a warning.
     */
    protected void addCheckList(ArrayList<Object> list) {
        if (mContacts != null && mContacts.size() > 0) {
            String phoneNumber;
            String contactDisplayString;
            for (String item : mContacts.keySet()) {
                phoneNumber = mContacts.get(item);
                contactDisplayString = item;
                if (mContactName.containsKey(item)) {
                    contactDisplayString = mContactName.get(item);
                }
                String phoneDisplayString = contactDisplayString + " : " + phoneNumber;
                // Multi-number entries keep code, number and name for HTML rendering; the others
                // get the display string with a dial span over the number.
                if (ContactUtil.isMultiplePhoneCountry(item)) {
                    list.add(new ContactsList(item, phoneNumber, contactDisplayString));

                } else {
                    BaseInfoItem.SpannableItem contactHtcItem = createContactHtcItem(phoneDisplayString,
                            phoneNumber);
                    list.add(contactHtcItem);
                }
            }
        } else {
            if (mContacts == null) {
                Log.w("ContactListActivity", "mContacts is null");
            } else {
                Log.w("ContactListActivity", "mContacts size is 0");
            }
        }
    }

    protected String getTitleText() {
        return null;
    }

    protected String getStatusDescription() {
        return null;
    }

    protected String getExplanations() {
        return null;
    }

    protected AdapterView.OnItemClickListener getItemClickListener() {
        return null;
    }

    private void loadContactsFromResources() {
        mContacts = ContactUtil.getContactsFromResources(mContext);
        mContactName = ContactUtil.getContactNamesFromResources(mContext);
    }

    /**
     * The items are built once here in onCreate, and the adapter keeps this list.
     */
    private ArrayList<Object> createInfoList() {
        ArrayList<Object> list = new ArrayList<Object>();
        addCheckList(list);
        return list;
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.contact_htc);
    }

    private BaseInfoItem.SpannableItem createContactHtcItem(String sourceText, String linkText) {
        // The span is built with this activity and the number it covers.
        return new BaseInfoItem.SpannableItem(sourceText, linkText, new ContactListDialSpan(
                ContactListActivity.this, linkText));
    }

    /**
     * Holds one multi-number country; getDisplayPhone joins name and number as "name : number",
     * and the adapter parses that as HTML.
     */
    public static class ContactsList {
        final String mCountryCode;
        final String mPhoneNumber;
        final String mCountryName;

        public ContactsList(String countryCode, String phoneNumber, String countryName) {
            mCountryCode = countryCode;
            mPhoneNumber = phoneNumber;
            mCountryName = countryName;
        }

        public String getCountryCode() {
            return mCountryCode;
        }

        public String getPhoneNumber() {
            return mPhoneNumber;
        }

        public String getDisplayPhone() {
            return mCountryName + " : " + mPhoneNumber;
        }
    }

    /**
     * Every row uses one layout and one view type, so recycled rows can be reused without a type
     * check.
     */
    class ContactsListAdapter extends ArrayAdapter<Object> {
        public ContactsListAdapter(Context context, ArrayList<Object> list) {
            super(context, R.layout.specific_listitem_1text, list);
        }

        @Override
        public int getViewTypeCount() {
            int countType = 1;
            return countType;
        }

        @Override
        public int getItemViewType(int position) {
            int resultType = TYPE_PHONE_NUMBER;
            return resultType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given and inflates only on first use.
            View rowView = convertView;
            int type = getItemViewType(position);
            if (null == rowView) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.specific_listitem_1text, parent, false);
            }

            TextView text = (TextView) rowView.findViewById(R.id.phone_number);
            switch (type) {
            case TYPE_PHONE_NUMBER:
                // Chooses the render path by item class: SpannableItems are shown as built, and
                // ContactsList items are parsed as HTML.
                if (getItem(position) instanceof BaseInfoItem.SpannableItem) {
                    text.setText(((BaseInfoItem.SpannableItem) getItem(position)).getSpannableText());
                } else if (getItem(position) instanceof ContactsList) {
                    text.setText(Html.fromHtml(((ContactsList) getItem(position)).getDisplayPhone()));
                }

                // Set on every row so that both span links and HTML links accept taps.
                text.setMovementMethod(LinkMovementMethod.getInstance());
                text.setLinkTextColor(mResources.getColor(R.color.all_hyperlink_color));
                break;
            }
            return rowView;
        }
    }
}
