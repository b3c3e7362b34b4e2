/*
 * Shows the trouble items of one category as a list. onCreate reads the category id from the
 * launching intent, buildTroubleItems turns TroubleShootManager's check list for that id into
 * TroubleItems, and an HtcCareItemAdapter feeds them to the list view. StringUtil rewrites the
 * titles of Wi-Fi, SIM and NFC items before use, and NFC items are dropped on devices without NFC.
 * The action bar title comes from the intent's category_title extra.
 */
package com.htc.guide.TroubleShoot;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.htc.guide.HtcGuideContext;
import com.htc.guide.R;
import com.htc.guide.debug;
import com.htc.guide.util.HtcAssetUtil;
import com.htc.guide.util.StringUtil;
import com.htc.guide.widget.Activity.ActionBarActivity;
import com.htc.guide.widget.HtcCareItem;
import com.htc.guide.widget.HtcCareItemAdapter;
import com.htc.lib1.cc.widget.HtcListView;

import java.util.ArrayList;

public class TroubleListActivity extends ActionBarActivity {

    private Context context;
    private Resources resources;
    private HtcListView listView;
    HtcCareItemAdapter adapter;

    private int iconColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_listview);
        setStatusBarColor();

        // A missing category_id extra gives 0, the battery category.
        int category = getIntent().getIntExtra("category_id", 0);
        debug.d("TroubleListActivity", "category:" + category);

        context = getApplicationContext();
        resources = this.getResources();

        // iconColor and context must both be set before buildTroubleItems runs, because it tints
        // icons and localizes titles with them.
        iconColor = resources.getColor(R.color.trouble_list_icon_color);

        adapter = new HtcCareItemAdapter(context, buildTroubleItems(category));

        listView = (HtcListView) findViewById(R.id.list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new TroubleItemClickListener(this));
    }

    @Override
    protected String getActionBarTitle() {
        return getCategoryTitle();
    }

    /**
     * Each check list row is {type, icon resource or null, title resource}. Items keep the row
     * order, minus unavailable ones, so the list can be shorter than the check list.
     */
    private ArrayList<Object> buildTroubleItems(int category) {
        Object[][] set = TroubleShootManager.getCheckList(category);

        int length = set.length;

        ArrayList<Object> items = new ArrayList<Object>(length);

        for (int i = 0; i < length; i++) {

            int type = (Integer) set[i][0];
            Integer resIcon = (Integer) set[i][1];
            // A null icon resource gives an item with no icon instead of a tinted drawable.
            Drawable icon = resIcon == null ? null : HtcAssetUtil.getColorDrawable(this, iconColor, resIcon.intValue());
            String title = getString((Integer) set[i][2]);

            title = localizeText(type, title);

            HtcCareItem.TroubleItem item = new HtcCareItem.TroubleItem(type, icon, title);

            if (isItemAvailable(type))
                items.add(item);
        }

        return items;
    }

    /**
     * Null when the intent lacks the category_title extra.
     */
    final String getCategoryTitle() {
        return getIntent().getStringExtra("category_title");
    }

    private String localizeText(int type, String originalStr) {
        String localizedStr = originalStr;

        // Every other type keeps the string unchanged.
        if (type == TroubleShootManager.TYPE_FRAGMENT_WIFI_STATUS) {
            localizedStr = StringUtil.replaceWifiString(originalStr);
        } else if (type == TroubleShootManager.TYPE_FRAGMENT_SIM_STATUS) {
            localizedStr = StringUtil.replaceSimOrUIMString(context, originalStr);
        } else if (type == TroubleShootManager.TYPE_FRAGMENT_NFC) {
            localizedStr = StringUtil.getConnectionCategoryString(context, originalStr);
        }

        return localizedStr;
    }

    private boolean isItemAvailable(int type) {
        // NFC items are only shown on devices that have NFC
        if (type == TroubleShootManager.TYPE_FRAGMENT_NFC) {
            return HtcGuideContext.getInstance(context).hasNFC();
        }

        return true;
    }
}
