/*
 * Shows the home page: a list with a fixed, non-selectable header image above rows built from
 * HOME_LIST. createItemList turns table rows into one-line or two-line items and drops those that
 * showItem rejects. Clicks are handled by index in doItemClick, where index 0 opens the tips
 * search page.
 */
package com.htc.guide;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.HtcCareItem;
import com.htc.guide.widget.HtcCareItemAdapter;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.showme.provider.ContentHelper;

import java.util.ArrayList;

public class HomeFragment extends Fragment {

    private Context mContext;
    private Resources mResources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // getActivity() must be non-null here; the application context is kept so adapters do not
        // hold the activity.
        mContext = activity.getApplicationContext();
        mResources = getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated without a parent, so the layout's root layout params are not applied from a
        // container.
        View frameLayout = inflater.inflate(R.layout.specific_home_fragment, null);

        HtcCareItemAdapter mHtcCareItemAdapter = new HtcCareItemAdapter(
                mContext, createItemList());

        HtcListView listView = (HtcListView) frameLayout
                .findViewById(R.id.list);

        listView.setAdapter(mHtcCareItemAdapter);
        listView.setOnItemClickListener(mItemClickListener);
        listView.enableAnimation(1,
                false);

        ImageView headerView = new ImageView(mContext);
        headerView.setImageResource(R.drawable.htc_help_intro_landing);
        int imageHeight = getContext().getResources().getDimensionPixelSize(R.dimen.home_top_view_height);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,imageHeight);
        headerView.setLayoutParams(lp);
        headerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The header is added as not selectable, so tapping the image triggers no item click.
        listView.addHeaderView(headerView, null, false);
        return frameLayout;
    }

    AdapterView.OnItemClickListener mItemClickListener = new HomeItemClickListener(this);

    // item index, item type (3: one line, 4: two lines), title, description
    private static final Object[][] HOME_LIST = {
        { 0, 3, R.string.home_search_title, R.string.home_search_description }, };

    private ArrayList<Object> createItemList() {
        int count = HOME_LIST.length;
        ArrayList<Object> itemList = new ArrayList<Object>(count);
        for (int i = 0; i < count; i++) {
            int index = (Integer) HOME_LIST[i][0];
            if (!showItem(index)) {
                continue;
            }
            Integer type = (Integer) HOME_LIST[i][1];
            String title = getString(((Integer) HOME_LIST[i][2]));
            String description = getString(((Integer) HOME_LIST[i][3]));

            // Type 3 rows drop their description, and rows of any type other than 3 or 4 are
            // skipped.
            if (type == 3) {
                itemList.add(
                        new HtcCareItem.OneLineDarkItem(index, title));
            } else if (type == 4) {
                itemList.add(
                        new HtcCareItem.TwoLineDarkItem(index, title, description));
            }
        }
        return itemList;
    }

    /**
     * Row 0 depends on how-to content being displayable; indexes without a case are always shown.
     */
    private boolean showItem(int index) {
        boolean flag = true;
        switch (index) {
            case 0:
                flag = ContentHelper.canDisplayHowtos(mContext);
                break;
            default:
                break;
        }
        return flag;
    }

    final void doItemClick(int index) {
        switch (index) {
        case 0:
            Activity activity = getActivity();
            // The activity can be null if the fragment has been detached, so the search page is
            // opened only while it is attached.
            if (activity != null) {
                HtcUtil.goToTipsSearchPage(activity);
            }
            break;

        default:
            break;
        }
    }
}
