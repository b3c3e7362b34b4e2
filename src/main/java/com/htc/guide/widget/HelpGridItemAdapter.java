/*
 * Feeds a grid of help cells from a list of HelpGridItem objects. getItemViewType classifies each
 * object by its class. getView inflates a layout for that type only when no recycled view is
 * offered, then finds trouble_image and trouble_text in it and binds the drawable and title.
 * Category cells switch to a large layout when HtcUtil.isScreenZoomLarge reports true at inflation
 * time.
 */
package com.htc.guide.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.guide.R;
import com.htc.guide.util.HtcUtil;

import java.util.ArrayList;

public class HelpGridItemAdapter extends ArrayAdapter<Object> {
    private static int defaultLayout = R.layout.specific_griditem_trouble;
    private static int chinaHomeLayout = R.layout.specific_griditem_china_home;
    private static int largeLayout = R.layout.specific_griditem_trouble_large;
    public HelpGridItemAdapter(Context context, ArrayList<Object> objects) {
	    // The resource given to the superclass is only its default; getView below inflates its own
	    // layouts.
	    super(context, defaultLayout, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View resultView = convertView; 

        int type = getItemViewType(position);
        // A recycled convertView keeps whichever layout it was inflated with, so the zoom check
        // only affects newly inflated cells.
        if (resultView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (type == HelpGridItem.TYPE_CATEGORY_ITEM) {
                if (HtcUtil.isScreenZoomLarge(getContext())) {
                	Log.d("HelpGridItemAdapter", "enter to screen zoon large case with one line text");
                	resultView = inflater.inflate(largeLayout, parent, false);
                } else {
                	resultView = inflater.inflate(defaultLayout, parent, false);
                }
            } else if (type == HelpGridItem.TYPE_CHINA_HOME_ITEM) {
                resultView = inflater.inflate(chinaHomeLayout, parent, false);
            } else {
                if (HtcUtil.isScreenZoomLarge(getContext())) {
                	Log.d("HelpGridItemAdapter", "enter to screen zoon large case with one line text");
                	resultView = inflater.inflate(largeLayout, parent, false);
                } else {
                	resultView = inflater.inflate(defaultLayout, parent, false);
                }
            }
        }

        // Binding runs for recycled views too, so each branch sets the image visibility every time
        // rather than relying on the previous state.
        if (type == HelpGridItem.TYPE_CATEGORY_ITEM) {
            HelpGridItem.CategoryItem item = (HelpGridItem.CategoryItem)getItem(position);
            ImageView image = (ImageView)resultView.findViewById(R.id.trouble_image);
            TextView text = (TextView)resultView.findViewById(R.id.trouble_text);
            
            // A null drawable collapses the image with GONE so it takes no space.
            if (item.getDrawable() != null) {
                image.setImageDrawable(item.getDrawable());
                image.setVisibility(ImageView.VISIBLE);
            } else {
                image.setVisibility(ImageView.GONE);
            }

            text.setText(item.getTitle());
            
        } else if (type == HelpGridItem.TYPE_CHINA_HOME_ITEM) {
            HelpGridItem.ChinaHomeItem item = (HelpGridItem.ChinaHomeItem)getItem(position);
            ImageView image = (ImageView)resultView.findViewById(R.id.trouble_image);
            TextView text = (TextView)resultView.findViewById(R.id.trouble_text);
            if (item.getDrawable() != null) {
                image.setImageDrawable(item.getDrawable());
                image.setVisibility(ImageView.VISIBLE);
            } else {
                image.setVisibility(ImageView.GONE);
            }
            text.setText(item.getTitle());
        }
        return resultView;
    }
    
    @Override
    public int getViewTypeCount() {
        // Two view types let the grid recycle CategoryItem and ChinaHomeItem cells separately, so
        // a convertView always matches the layout of its type.
        return HelpGridItem.TYPE_TOTAL_COUNT;
    };
    
    @Override
    public int getItemViewType(int position) {
        // Any object that is neither item class falls back to TYPE_CATEGORY_ITEM, and getView then
        // fails when casting it to CategoryItem, so the list must hold only these two classes.
        Object item = getItem(position);
        
        int result = HelpGridItem.TYPE_CATEGORY_ITEM;
        
        if (item instanceof HelpGridItem.CategoryItem) {
            result = HelpGridItem.TYPE_CATEGORY_ITEM;
        } else if (item instanceof HelpGridItem.ChinaHomeItem) {
            result = HelpGridItem.TYPE_CHINA_HOME_ITEM;
        }
        return result;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every cell is clickable, whatever its type.
        return true;
    }
}
