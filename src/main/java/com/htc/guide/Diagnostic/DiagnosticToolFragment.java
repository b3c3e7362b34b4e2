/*
 * Shows a three-column grid of diagnostic tool shortcuts and opens the chosen tool. buildItems
 * picks the entries, adding the edge sense entry only when its app is installed. It turns each row
 * of ids into a CategoryItem with its drawable and title. Item clicks go to a
 * DiagnosticToolItemClickListener built with this fragment, and handleItemClick maps an id to the
 * hardware test list or to an HtcUtil helper.
 */
package com.htc.guide.Diagnostic;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.htc.guide.R;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.HelpGridItem;
import com.htc.guide.widget.HelpGridItemAdapter;
import com.htc.lib1.cc.widget.HtcGridView;

import java.util.ArrayList;

public class DiagnosticToolFragment extends Fragment {
    
    /**
     * With five entries this gives one row of three and a second row of two.
     */
    private static int columnCount = 3;
    private Resources resources;
    private Context context;
    private Object[][] items;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept for building the adapter in onCreateView, so onCreate
        // must run first.
        context = getActivity().getApplicationContext();
        resources = getResources();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_gridview, null);
              
        HelpGridItemAdapter adapter = new HelpGridItemAdapter(context, buildItems(context)); 
        HtcGridView gridView = (HtcGridView)view.findViewById(R.id.grid_view);
        gridView.setAdapter(adapter);
        gridView.setMode(1);
        gridView.setNumColumns(columnCount);
        gridView.setOnItemClickListener(new DiagnosticToolItemClickListener(this));
        
        return view;
    }
    
    
    private ArrayList<Object> buildItems(Context context) {
        Resources res = context.getResources();
        
        // The edge sense row, id 4, exists only when its app is installed; without the app this
        // grid offers no item with id 4.
        if (HtcUtil.isEdgeSensorAppExist(context)){
            Log.d("DiagnosticToolFragment_Log" ,"isEdgeSensorAppExist true = " + HtcUtil.isEdgeSensorAppExist(context));
            // Each row is an id, a drawable id and a title string id; the id is what
            // handleItemClick switches on.
            items = new Object[][] {
                    { 0, R.drawable.icon_launcher_usage_monitor, R.string.diagnostic_hadrware },
                    { 1, R.drawable.icon_launcher_phone_storage, R.string.diagnostic_phone_storage },
                    { 2, R.drawable.icon_launcher_powerstrip, R.string.diagnostic_power_usage },
                    { 3, R.drawable.icon_launcher_datastrip, R.string.diagnostic_data_network },
                    { 4, R.drawable.icon_launcher_edge_sense, R.string.diagnostic_edge_sense },
            };
        }else{
            
            Log.d("DiagnosticToolFragment_Log" ,"isEdgeSensorAppExist fasle = " + HtcUtil.isEdgeSensorAppExist(context));
            items = new Object[][] {
                    { 0, R.drawable.icon_launcher_usage_monitor, R.string.diagnostic_hadrware },
                    { 1, R.drawable.icon_launcher_phone_storage, R.string.diagnostic_phone_storage },
                    { 2, R.drawable.icon_launcher_powerstrip, R.string.diagnostic_power_usage },
                    { 3, R.drawable.icon_launcher_datastrip, R.string.diagnostic_data_network },
            };
        }
        
        // The items field is replaced on every call, so it always matches the last list built.
        int size = items.length;
        ArrayList<Object> itemList = new ArrayList<Object>(size);

        for (int i = 0; i < size; i++) {
            int id = (Integer) items[i][0];
            // Drawables and titles are resolved once here, when the view is built.
            Drawable drawable = res.getDrawable(((Integer) items[i][1]).intValue());
            String title = res.getString(((Integer) items[i][2]).intValue());
            HelpGridItem.CategoryItem categoryItem = new HelpGridItem.CategoryItem(id, drawable, title);
            itemList.add(categoryItem);
        }

        return itemList;
    }
    
    
    /**
     * Handles the click event on the expanded category menu items.
     * @param id The id of the clicked item.
     */
    void handleItemClick(int id) {
        Activity activity = getActivity();
        // A click arriving after the fragment is detached is logged and dropped.
        if (activity == null) {
            Log.d("DiagnosticToolFragment_Log", "doItemClick, activity is null!");
            return;
        }
        
        // Ids outside 0 to 4 match no case and do nothing.
        switch (id) {
            case 0:
                Intent intent = new Intent();
                // Id 0 opens the hardware test list without the OOBE action, so DiagnosticActivity
                // does not switch into OOBE mode from the action.
                intent.setClassName(activity, DiagnosticActivity.class.getName());
                startActivity(intent);
                break;
            case 1:
                HtcUtil.goToPhoneStorageSetting(activity);
                break;
            case 2:
                HtcUtil.goToPowerUsageActivity(activity);
                break;
            case 3:
                HtcUtil.goToDataUsageActivity(activity);
                break;
            case 4:
                HtcUtil.goToEdgeSensorSettinsActivity(activity);
                break;
        }
    }
}
