/*
 * Renders a list of HtcCareItem rows with one layout per row type. getItemViewType maps each
 * object's class to a TYPE_ number. getView inflates the matching layout only when no recycled
 * view is supplied, then binds the item's fields. isEnabled makes separator rows unclickable, and
 * getViewTypeCount returns five, so the list recycles each row only into a view of its own layout.
 */
package com.htc.guide.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.htc.guide.R;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemColorIcon;
import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.lib1.cc.widget.HtcListItemSingleText;

import java.util.ArrayList;

public class HtcCareItemAdapter extends ArrayAdapter<Object>  {
    private static int separatorLayout = R.layout.common_separator;
    private static int troubleLayout = R.layout.common_listitem_icon_1text;
    private static int twoLineLayout = R.layout.common_listitem_2text;
    private static int oneLineDarkLayout = R.layout.common_listitem_1darktext;
    private static int twoLineDarkLayout = R.layout.common_listitem_2darktext;
    
    public HtcCareItemAdapter(Context context, ArrayList<Object> objects) {
	    // troubleLayout is passed to the superclass only as its default resource; getView inflates
	    // every layout itself.
	    super(context, troubleLayout, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView; 

        int type = getItemViewType(position);
        // Inflation happens only for a fresh view; a recycled convertView already has this type's
        // layout because view types are recycled apart.
        if (resultView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (type == HtcCareItem.TYPE_SEPARATOR) {
                resultView = inflater.inflate(separatorLayout, parent, false);
            } else if (type == HtcCareItem.TYPE_TROUBLE_ITEM) {
                resultView = inflater.inflate(troubleLayout, parent, false);
            } else if (type == HtcCareItem.TYPE_TWO_LINE_ITEM) {
                resultView = inflater.inflate(twoLineLayout, parent, false);
            } else if (type == HtcCareItem.TYPE_ONE_LINE_DARK_ITEM) {
                resultView = inflater.inflate(oneLineDarkLayout, parent, false);
            } else if (type == HtcCareItem.TYPE_TWO_LINE_DARK_ITEM) {
                resultView = inflater.inflate(twoLineDarkLayout, parent, false);
            }else {
                resultView = inflater.inflate(troubleLayout, parent, false);
            }
        }
        
        // Each branch casts getItem to the class that getItemViewType matched for this position,
        // so the casts hold for the five known classes.
        if (type == HtcCareItem.TYPE_SEPARATOR) {
            HtcCareItem.Separator item = (HtcCareItem.Separator)getItem(position);
            HtcListItemSeparator separator = (HtcListItemSeparator) resultView.findViewById(R.id.htc_list_item_separator);
            separator.setText(0, item.getText());
            
        } else if (type == HtcCareItem.TYPE_TROUBLE_ITEM) {
            HtcCareItem.TroubleItem item = (HtcCareItem.TroubleItem)getItem(position);
            HtcListItem listItem = (HtcListItem)resultView.findViewById(R.id.list_item);
            HtcListItemColorIcon imageView = (HtcListItemColorIcon) resultView.findViewById(R.id.icon);
            HtcListItemSingleText textView = (HtcListItemSingleText) resultView.findViewById(R.id.text1);
            listItem.setFirstComponentAlign(true);
            textView.setText(item.getTitle());
            // A null icon hides the icon view with GONE; otherwise the drawable is shown unscaled
            // and centred by ScaleType.CENTER. Visibility is set in both cases because a recycled
            // view may still carry the other state.
            Drawable icon = item.getIcon();
            if (icon == null) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setColorIconImageDrawable(icon);
                imageView.setVisibility(View.VISIBLE);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
            }
            
        } else if (type == HtcCareItem.TYPE_TWO_LINE_ITEM) {
            HtcCareItem.TwoLineItem item = (HtcCareItem.TwoLineItem)getItem(position);
            HtcListItem2LineText twoLineItemText = (HtcListItem2LineText) resultView.findViewById(R.id.text1);
            twoLineItemText.setPrimaryText(item.getTitle());
            twoLineItemText.setSecondaryText(item.getDescription());
            // Passing false lets the description wrap instead of being cut to one line.
            twoLineItemText.setSecondaryTextSingleLine(false);
        } else if (type == HtcCareItem.TYPE_ONE_LINE_DARK_ITEM) {
            HtcCareItem.OneLineDarkItem item = (HtcCareItem.OneLineDarkItem)getItem(position);
            HtcListItemSingleText oneLineDarkItemText = (HtcListItemSingleText) resultView.findViewById(R.id.text1);
            oneLineDarkItemText.setText(item.getTitle());
        } else if (type == HtcCareItem.TYPE_TWO_LINE_DARK_ITEM) {
            HtcCareItem.TwoLineDarkItem item = (HtcCareItem.TwoLineDarkItem)getItem(position);
            HtcListItem2LineText twoLineDarkItemText = (HtcListItem2LineText) resultView.findViewById(R.id.text1);
            twoLineDarkItemText.setPrimaryText(item.getTitle());
            twoLineDarkItemText.setSecondaryText(item.getDescription());
            twoLineDarkItemText.setSecondaryTextSingleLine(false);
            // Only the dark two-line row changes the secondary text style; this layout is recycled
            // only for the same type, so no other row sees that style.
            twoLineDarkItemText.setSecondaryTextStyle(R.style.darklist_secondary_m);
        }
        return resultView;
	}
    
	@Override
	public int getViewTypeCount() {
		// Every value getItemViewType returns, 0 to 4 here, must be below this count, or recycling
		// breaks.
		return HtcCareItem.TYPE_TOTAL_COUNT;
	};
	
    @Override
    public int getItemViewType(int position) {
        // Classification goes by class with instanceof; an object of any other class falls back to
        // TYPE_TROUBLE_ITEM, and getView then fails when casting it to TroubleItem.
        Object item = getItem(position);
        
        int result = HtcCareItem.TYPE_TROUBLE_ITEM;
        
        if (item instanceof HtcCareItem.Separator) {
            result = HtcCareItem.TYPE_SEPARATOR;
        } else if (item instanceof HtcCareItem.TroubleItem) {
            result = HtcCareItem.TYPE_TROUBLE_ITEM;
        } else if (item instanceof HtcCareItem.TwoLineItem) {
            result = HtcCareItem.TYPE_TWO_LINE_ITEM;
        } else if (item instanceof HtcCareItem.OneLineDarkItem) {
            result = HtcCareItem.TYPE_ONE_LINE_DARK_ITEM;
        } else if (item instanceof HtcCareItem.TwoLineDarkItem) {
            result = HtcCareItem.TYPE_TWO_LINE_DARK_ITEM;
        }
        return result;
    }

    @Override
    public boolean isEnabled(int position) {
        Object item = getItem(position);
        // Separators return false, so the list treats them as non-clickable; every other row is
        // enabled.
        return !(item instanceof HtcCareItem.Separator);
    }
}
