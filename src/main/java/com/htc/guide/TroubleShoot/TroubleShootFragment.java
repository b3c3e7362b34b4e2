/*
 * Shows the troubleshooting categories as a three-column grid. onCreate keeps the application
 * context; onCreateView inflates the grid layout, fills a HelpGridItemAdapter from categoryTable
 * and attaches a CategoryItemClickListener. Each table row yields one CategoryItem in table order,
 * and StringUtil rewrites the SIM and connection titles.
 */
package com.htc.guide.TroubleShoot;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.htc.guide.R;
import com.htc.guide.util.StringUtil;
import com.htc.guide.widget.HelpGridItem;
import com.htc.guide.widget.HelpGridItemAdapter;
import com.htc.lib1.cc.widget.HtcGridView;

import java.util.ArrayList;

public class TroubleShootFragment extends Fragment {

    private Context context;
    private Resources resources;
    /**
     * With the ten table rows this gives four grid rows, the last holding a single item.
     */
    private static int columnCount = 3;
    /**
     * Each row is {category id, icon drawable resource, title string resource}. The ids match
     * TroubleShootManager's CATEGORY_INDEX values, and row order is grid order, so id 7 appears
     * last.
     */
    private final static Object[][] categoryTable = new Object[][]
      {
        {0, R.drawable.icon_launcher_powersaver, R.string.category_battery},
        {1, R.drawable.icon_launcher_sim_toolkit, R.string.category_sim},
        {2, R.drawable.icon_launcher_phone, R.string.category_phone_call},
        {3, R.drawable.icon_launcher_display, R.string.category_display},
        {4, R.drawable.icon_launcher_datastrip, R.string.category_network},
        {5, R.drawable.icon_launcher_sound_display, R.string.category_sound},
        {6, R.drawable.icon_launcher_camera, R.string.category_camera},
        {8, R.drawable.icon_launcher_programs, R.string.category_appication},
        {9, R.drawable.icon_launcher_bluetooth, R.string.category_connection},
        {7, R.drawable.icon_launcher_tell_htc, R.string.category_issue}
      };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView reads this context, so it relies on onCreate having run first in the
        // fragment lifecycle.
        context = this.getActivity().getApplicationContext();
        resources = this.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null root, so the layout root's own layout parameters are not applied
        // against the container.
        View rootView = inflater.inflate(R.layout.main_gridview, null);

        HelpGridItemAdapter gridItemAdapter = new HelpGridItemAdapter(context, buildCategoryItems(context));

        HtcGridView gridView = (HtcGridView) rootView.findViewById(R.id.grid_view);
        gridView.setMode(1);
        gridView.setNumColumns(columnCount);
        gridView.setAdapter(gridItemAdapter);
        gridView.setOnItemClickListener(new CategoryItemClickListener(this));

        return rootView;
    }

    /**
     * Resolves drawables and strings through the context passed in, not through the fragment's
     * resources field.
     */
    private ArrayList<Object> buildCategoryItems(Context context) {
        Resources resources = context.getResources();
        int length = categoryTable.length;

        ArrayList<Object> items = new ArrayList<Object>(length);
        for (int i = 0; i < length; i++) {
            int category = (Integer) categoryTable[i][0];
            Drawable iconDrawable = resources.getDrawable((Integer) categoryTable[i][1]);
            String title = resources.getString((Integer) categoryTable[i][2]);

            title = localizeCategoryTitle(category, context, title);

            HelpGridItem.CategoryItem item = new HelpGridItem.CategoryItem(category, iconDrawable, title);
            items.add(item);
        }
        return items;
    }

    /**
     * The two checks are independent, and the connection check works on localizedStr, so a title
     * could pass through both. Categories other than 1 and 9 keep the original text.
     */
    private String localizeCategoryTitle(int category, Context context, String originalStr) {
        String localizedStr = originalStr;

        if (category == 1) {
            localizedStr = StringUtil.replaceSimOrUIMString(context, originalStr);
        }
       if (category == 9) {
            localizedStr = StringUtil.getConnectionCategoryString(context, localizedStr);
        }

        return localizedStr;
    }
}
