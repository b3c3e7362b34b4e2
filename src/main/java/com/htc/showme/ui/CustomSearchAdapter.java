/*
 * Adapts a suggestion cursor to two-line list rows, with a ViewHolder stored as each row's tag.
 * When a row is bound, its suggest_text_1 and suggest_text_2 columns are shown with the first
 * case-insensitive match of currentQuery highlighted. The match is looked for in the primary text
 * first and in the secondary text only when the primary has none. getItem reads a row as a string
 * array through SearchCursorAdapter.getItem and restores the cursor's position. setCurrentQuery
 * changes the query used by later binds.
 */
package com.htc.showme.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.showme.R;
import com.htc.showme.utils.Utils;

public class CustomSearchAdapter extends CursorAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private String currentQuery = "";

	public CustomSearchAdapter(Context context) {
		// a dummy cursor is passed so that CursorAdapter can create its observer
		super(context, new MatrixCursor(new String[]{"_id"}), true);
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		/*
		 * The ViewHolder holds a reference to the item's text view, so
		 * findViewById() isn't needed every time an item is bound.
		 */
		ViewHolder holder = (ViewHolder) view.getTag();

		// Rows without a ViewHolder tag are left unbound.
		if(holder != null){
			String line1 = Utils.getString(cursor, "suggest_text_1");
			String line2 = Utils.getString(cursor, "suggest_text_2");

			holder.bindTexts(line1, line2);
		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		/*
		 * In newView we inflate a layout and define a ViewHolder and
		 * assign it to the View's tag.
		 */
		View view = mInflater.inflate(R.layout.common_htc_list_item_2text, null);

		view.setTag(new ViewHolder(view));
		return view;
	}

	@Override
	public Object getItem(int position) {
		/*
		 * Get the item at a given position as a string array.
		 */
		String[] search = {null, null};
		Cursor c = getCursor();
		// Saves and restores the cursor position so reading one item does not move the cursor
		// other code is iterating; an unreachable position yields {null, null}.
		int curPos = c.getPosition();
		if (c.moveToPosition(position)) {
			search = SearchCursorAdapter.getItem(c);
			c.moveToPosition(curPos);
		}

		return search;
	}

	private class ViewHolder {
		private HtcListItem2LineText itemText;
		public ViewHolder(View root){
			itemText = (HtcListItem2LineText) root.findViewById(R.id.text);
		}

		public void bindTexts(String text1, String text2){
			// If the primary line matched, the secondary line is shown plain; otherwise it gets
			// its own chance to be highlighted.
			boolean text1Highlighted = highlightMatch(itemText.getPrimaryTextView(), text1);
			if (text2 != null){
				itemText.setSecondaryTextVisibility(View.VISIBLE);
				if (text1Highlighted) {
					itemText.setSecondaryText(text2);
				} else {
					highlightMatch(itemText.getSecondaryTextView(), text2);
				}
			} else {
				itemText.setSecondaryTextVisibility(View.GONE);
			}
		}

		public boolean highlightMatch(TextView textView, String text) {
			boolean isHighlighted = false;
			Spannable s = new SpannableString(text);
			// A null query sets the plain text with no highlight.
			if (currentQuery == null) {
				textView.setText(s);
				return isHighlighted;
			}
			String text2 = text.toLowerCase();
			String query = currentQuery.toLowerCase();
			int start = text2.indexOf(query);
			if (start >= 0) {
				// For example, query "Wi" in "Turn on Wi-Fi" is found at index 8 of the lowercased
				// text, so end is 10 and the spans cover "Wi".
				int end = start + currentQuery.length();
				int highlightColor = textView.getHighlightColor();
				s.setSpan(new BackgroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The match takes the text view's highlight color as background and black as text
				// color.
				s.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				isHighlighted = true;
			}
			textView.setText(s);
			return isHighlighted;
		}
	}

	public void setCurrentQuery(String query) {
		currentQuery = query;
	}

}
