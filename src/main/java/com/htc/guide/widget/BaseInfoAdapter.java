/*
 * Feeds a list with rows built from a mixed ArrayList of item objects, one view type per item
 * class. getItemViewType maps each item's class to a number from 0 to 6, and getViewTypeCount
 * reports 7, so the list recycles convertView only among rows of the same type. getView inflates
 * that type's layout when no recycled view is given, then binds the item's text and click
 * listeners. isEnabled marks only CheckItem rows as enabled. The hyperlink color is read once in
 * the constructor and reused for every spannable row.
 */
package com.htc.guide.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.htc.guide.R;
import com.htc.guide.widget.BaseInfoItem.ButtonItem;
import com.htc.guide.widget.BaseInfoItem.CheckItem;
import com.htc.guide.widget.BaseInfoItem.DescriptionItem;
import com.htc.guide.widget.BaseInfoItem.SeparatorItem;
import com.htc.guide.widget.BaseInfoItem.SpannableItem;
import com.htc.guide.widget.BaseInfoItem.TitleItem;
import com.htc.guide.widget.BaseInfoItem.TwoButtonItem;
import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.lib1.cc.widget.HtcListItemSingleText;
import com.htc.lib1.cc.widget.HtcRimButton;

import java.util.ArrayList;

public class BaseInfoAdapter extends ArrayAdapter<Object> {
    /**
     * Layout ids per view type. Several types share a layout (title and check, description and
     * spannable, one and two buttons), and the type number, not the layout, decides the binding
     * below.
     */
    private static int mTitleLayout         = R.layout.common_listitem_1text;
    private static int mSeparatorLayout     = R.layout.common_separator;
    private static int mDescriptionLayout   = R.layout.specific_content_view;
    private static int mSpannableLayout     = R.layout.specific_content_view;
    private static int mCheckLayout         = R.layout.common_listitem_1text;
    private static int mButtonLayout        = R.layout.specific_trouble_2button;
    private static int mTwoButtonLayout     = R.layout.specific_trouble_2button;

    private int mHyperlinkColor ;
    
    public BaseInfoAdapter(Context context, ArrayList<Object> objects) {
        // The layout id handed to ArrayAdapter is not used by getView, which inflates per type
        // itself.
        super(context, mCheckLayout, objects);
        initResources(context);
    }
    
    private void initResources(Context context){
        Resources res = context.getResources();

        mHyperlinkColor = res.getColor(R.color.all_hyperlink_color);
    }

    // view types: 0 title, 1 separator, 2 description, 3 spannable, 4 check, 5 button, 6 two buttons
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // The type is computed before the null check because both inflation and binding branch on
        // it. A recycled convertView is already of this type.
        int itemViewType = getItemViewType(position);

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (itemViewType == 0) {
                // Inflating with the parent but attachToRoot false applies the parent's layout
                // params without adding the view; the list adds it itself.
                view = inflater.inflate(mTitleLayout, parent, false);
            }
            else if (itemViewType == 1) {
              view = inflater.inflate(mSeparatorLayout, parent, false);
            }
            else if (itemViewType == 2) {
                view = inflater.inflate(mDescriptionLayout, parent, false);
            }
            else if (itemViewType == 3) {
                view = inflater.inflate(mSpannableLayout, parent, false);
            }
            else if (itemViewType == 4) {
                view = inflater.inflate(mCheckLayout, parent, false);
            }
            else if (itemViewType == 5) {
                view = inflater.inflate(mButtonLayout, parent, false);
            }
            else if (itemViewType == 6) {
                view = inflater.inflate(mTwoButtonLayout, parent, false);
            }
            else {
                view = inflater.inflate(mCheckLayout, parent, false);
            }
        }
        
        if (itemViewType == 0) {
            // Each branch casts getItem to the class its type stands for. Unrecognized objects are
            // given type 4 and so reach the CheckItem cast, which means list entries need to be
            // one of the seven item classes.
            TitleItem item = (TitleItem)getItem(position);
            HtcListItemSingleText titleText = (HtcListItemSingleText)view.findViewById(R.id.text1);
            titleText.setText(item.getTitle());
        }
        else if (itemViewType == 1) {
            SeparatorItem item = (SeparatorItem)getItem(position);
            HtcListItemSeparator sep = (HtcListItemSeparator)view.findViewById(R.id.htc_list_item_separator);
            sep.setText(0, item.getText());
        }
        else if (itemViewType == 2) {
            DescriptionItem item = (DescriptionItem)getItem(position);
            TextView description = (TextView) view.findViewById(R.id.tv_content);
            description.setText(item.getDescription());
        }
        else if (itemViewType == 3) {
            SpannableItem item = (SpannableItem)getItem(position);
            TextView description = (TextView) view.findViewById(R.id.tv_content);
            description.setText(item.getSpannableText());
            // LinkMovementMethod lets clickable spans in the text respond to taps, and the link
            // color set here applies to those spans.
            description.setMovementMethod(LinkMovementMethod.getInstance());
            description.setLinkTextColor(this.mHyperlinkColor);
        }
        else if (itemViewType == 4) {
            CheckItem item = (CheckItem)getItem(position);
            HtcListItemSingleText check = (HtcListItemSingleText)view.findViewById(R.id.text1);
            check.setText(item.getTitle());
        }
        else if (itemViewType == 5) {
            ButtonItem item = (ButtonItem)getItem(position);
            HtcRimButton button = (HtcRimButton)view.findViewById(R.id.btn1);
            button.setText(item.getTitle());
            // A one-button row shares the two-button layout, so the second button is hidden. Since
            // recycling is by type, a view of this type never needs that button shown again.
            button.setOnClickListener(item.getClickListener());
            HtcRimButton button2 = (HtcRimButton)view.findViewById(R.id.btn2);
            button2.setVisibility(View.GONE);
        }
        else if (itemViewType == 6) {
            TwoButtonItem item = (TwoButtonItem)getItem(position);
            HtcRimButton buttonPrimary = (HtcRimButton)view.findViewById(R.id.btn1);
            buttonPrimary.setText(item.getPrimaryTitle());
            buttonPrimary.setOnClickListener(item.getPrimaryClickListener());
            HtcRimButton buttonSecondary = (HtcRimButton)view.findViewById(R.id.btn2);
            buttonSecondary.setText(item.getSecondaryTitle());
            // Both buttons are rebound on every call, so a recycled row never keeps listeners from
            // an earlier item.
            buttonSecondary.setOnClickListener(item.getSecondaryClickListener());
        }

        return view;
    }
    
    /** Implementation for limiting the supported layout count.
     * @see android.widget.BaseAdapter#getViewTypeCount()  */
    @Override
    public int getViewTypeCount() {
        // Must exceed every value getItemViewType returns. Those run from 0 through 6, hence 7.
        return 7;
    }

    /** Implementation for mapping the getview object to specific UI layout.
     * @see android.widget.BaseAdapter#getItemViewType(int)  */
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // The checks run in order, so the first matching instanceof decides. Anything else falls
        // back to 4.
        if (item instanceof TitleItem) return 0 ;
        else if (item instanceof SeparatorItem) return 1;
        else if (item instanceof DescriptionItem) return 2;
        else if (item instanceof SpannableItem) return 3;
        else if (item instanceof CheckItem) return 4;
        else if (item instanceof ButtonItem) return 5;
        else if (item instanceof TwoButtonItem) return 6;
        else return 4;
     }

    /** To disable each item if they are not check item.
     * @see android.widget.BaseAdapter#isEnabled(int)  */
    @Override
    public boolean isEnabled(int position) {
        Object item = getItem(position);
        // Title, separator, text and button rows all report disabled, so the list ignores row
        // clicks on them. The buttons bound in getView still fire their own listeners.
        return (item instanceof CheckItem);
     }

}
