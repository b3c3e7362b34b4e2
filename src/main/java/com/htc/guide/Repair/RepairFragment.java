/*
 * Builds the repair list. Rows of ITEMS are filtered by isItemAvailable, turned into two-line
 * items and shown in an HtcListView through HtcCareItemAdapter. Taps reach onItemClicked through
 * RepairItemClickListener, which maps the item id to a PDF viewer or a web page. The number in
 * column 0 links ITEMS, isItemAvailable and onItemClicked, so a new row needs a matching case in
 * both switches.
 */
package com.htc.guide.Repair;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.htc.guide.R;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.HtcCareItem;
import com.htc.guide.widget.HtcCareItemAdapter;
import com.htc.lib1.cc.widget.HtcListView;

import java.util.ArrayList;

public class RepairFragment extends Fragment {

    /**
     * Each row is {id, title string resource, description string resource}; buildItems casts every
     * column to Integer, so each one must hold an Integer.
     */
    private static final Object[][] ITEMS = {
            {0, R.string.repair_warranty_info, R.string.repair_warranty_info_description},
            {1, R.string.repair_cost, R.string.repair_cost_description},
            {2, R.string.repair_check_status, R.string.repair_check_status_description},
    };
    private Context context;
    private Resources resources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        this.context = activity.getApplicationContext();
        // onCreate runs before onCreateView, so context and resources are already set when
        // buildItems reads them.
        this.resources = getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        View layout = inflater.inflate(R.layout.main_listview, null);
        HtcCareItemAdapter adapter = new HtcCareItemAdapter(context, buildItems());
        HtcListView listView = (HtcListView) layout.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RepairItemClickListener(this));
        return layout;
    }

    /**
     * An unknown id falls to default and returns false, so that row is never listed.
     */
    private boolean isItemAvailable(int id) {
        boolean ret = false;
        switch (id) {
            case 0: // warranty info
                ret = HtcUtil.isWarrantyInfoExist();
                break;
            case 1: // repair fee
                ret = HtcUtil.isRepairCostExist();
                break;
            case 2: // repair status
                ret = HtcUtil.isRepairStatusExist();
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Package-private so RepairItemClickListener can call it; it returns early when the fragment
     * has no activity, because both helpers need one.
     */
    final void onItemClicked(int id) {
        Activity activity = getActivity();
        if (activity == null) {
            Log.d("HomeFragment_Log", "doItemClick, activity is null!");
            return;
        }

        switch (id) {
            case 0: // warranty info
                HtcUtil.goToPDFViewr(activity, "htc_warranty.pdf");
                break;
            case 1: // repair fee
                HtcUtil.goToPDFViewr(activity, "htc_repair_fees.pdf");
                break;
            case 2: // repair status
                HtcUtil.goToWebBrowser(activity, "https://repair-tracking.example/ViewTicket.aspx");
                break;
            default:
                break;
        }
    }

    private ArrayList<Object> buildItems() {
        ArrayList<Object> out = new ArrayList<Object>();
        int size = ITEMS.length;
        // Example: if only the repair cost exists, the list holds one item with id 1 at position
        // 0; positions and ids no longer match, which is why clicks dispatch on the item id.
        for (int i = 0; i < size; i++) {
            int id = (Integer) ITEMS[i][0];
            if (isItemAvailable(id)) {
                String first = resources.getString((Integer) ITEMS[i][1]);
                String second = resources.getString((Integer) ITEMS[i][2]);
                out.add(new HtcCareItem.TwoLineItem(id, first, second));
            }
        }
        return out;
    }
}
