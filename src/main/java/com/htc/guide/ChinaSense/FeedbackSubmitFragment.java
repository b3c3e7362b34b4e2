/*
 * Shows the feedback categories as a three-column grid of icons and titles. Each row of
 * categoryIcons pairs a category id with a drawable; createCategoryItems looks up the drawable and
 * the title for that id and wraps them in a grid item, and FeedbackCategoryClickListener handles
 * taps.
 */
package com.htc.guide.ChinaSense;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.htc.guide.R;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.HelpGridItem;
import com.htc.guide.widget.HelpGridItemAdapter;
import com.htc.lib1.cc.widget.HtcGridView;

import java.util.ArrayList;

public class FeedbackSubmitFragment extends Fragment {
    private Context context;
    private Resources resources;
    /**
     * Number of grid columns passed to setNumColumns.
     */
    private static int columnCount = 3;
    // Category id and its icon
    private static final Object categoryIcons[][] = {
        {
            0, R.drawable.icon_launcher_phone
        },
        {
            1, R.drawable.icon_launcher_camera
        },
        {
            2, R.drawable.icon_launcher_datastrip
        },
        {
            3, R.drawable.icon_launcher_powersaver
        },
        {
            4, R.drawable.htchelp_icon_system_error
        },
        {
            5, R.drawable.icon_launcher_sound_display
        },
        {
            6, R.drawable.icon_launcher_programs
        },
        {
            7, R.drawable.icon_launcher_tell_htc
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context, not the activity, is kept for the adapter and the title
        // lookups.
        context = getActivity().getApplicationContext();
        resources = this.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set content view
        View v = inflater.inflate(R.layout.main_gridview, null);

        // Init grid view with data
        HelpGridItemAdapter adapter = new HelpGridItemAdapter(context, createCategoryItems(context));
        HtcGridView gridView = (HtcGridView) v.findViewById(R.id.grid_view);
        gridView.setMode(1);
        gridView.setNumColumns(columnCount);
        gridView.setAdapter(adapter);

        // The listener is given this fragment itself.
        gridView.setOnItemClickListener(new FeedbackCategoryClickListener(this));
        return v;
    }

    /**
     * Builds one item per categoryIcons row, in array order; each row must hold two Integers, the
     * category id first and the drawable resource second, or the casts fail at run time. The list
     * is presized to the row count.
     */
    private ArrayList<Object> createCategoryItems(Context context) {
        final Resources resources = context.getResources();
        final int n = categoryIcons.length;
        final ArrayList<Object> lists = new ArrayList<Object>(n);
        for (int i = 0; i < n; i++) {
            final int categoryID = (Integer) categoryIcons[i][0];
            final Drawable icon = resources.getDrawable((Integer) categoryIcons[i][1]);
            // Titles use the fragment's stored context, while icons use the resources of the
            // context passed in.
            final String title = HtcUtil.getCategoryTextById(this.context, categoryID);
            lists.add(new HelpGridItem.CategoryItem(categoryID, icon, title));
        }
        return lists;
    }
}
