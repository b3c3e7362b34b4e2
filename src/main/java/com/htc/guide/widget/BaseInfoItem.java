/*
 * Models the rows of an info list as plain holder objects: integer TYPE_ tags numbered 0 to 6,
 * with TYPE_TOTAL_COUNT equal to seven, and one nested item class per kind of row. Each class
 * extends BasicItem and answers hasDivider with a fixed value. That value is true for title,
 * description and check rows and false for separator, spannable and button rows. Button rows carry
 * View.OnClickListener objects and the spannable row carries a ClickableSpan, so click handling is
 * stored with the item itself.
 */
package com.htc.guide.widget;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;

public class BaseInfoItem {	
	public static final int TYPE_TITLE = 0;
	public static final int TYPE_SEPERATOR = 1;
	public static final int TYPE_DESCRIPTION = 2;
	public static final int TYPE_SPANNABLE_ITEM = 3;
	public static final int TYPE_CHECK_ITEM = 4;
	public static final int TYPE_BUTTON_ITEM = 5;
	public static final int TYPE_2BUTTON_ITEM = 6;
	public static final int TYPE_TOTAL_COUNT = 7;
	
	/**
	 * Common base so one list can hold mixed rows; every subclass returns a constant from
	 * hasDivider, never a per-instance value.
	 */
	public static abstract class BasicItem{
	    public abstract boolean hasDivider();
	}
	
	public static class TitleItem extends BasicItem{
		private String mTitle;
		public TitleItem(String title){
			mTitle = title;
		}
		public String getTitle(){
			return mTitle;
		}
		
		@Override
		public boolean hasDivider() {
		    return true;
		}
	}
	public static class SeparatorItem extends BasicItem{
		private String mText;
		public SeparatorItem(String text){
			mText = text;
		}
		public String getText(){
			return mText;
		}
		
		@Override
		public boolean hasDivider() {
		    return false;
		}
	}
	public static class DescriptionItem extends BasicItem{
		private String mDescription;
		public DescriptionItem(String description){
			mDescription = description;
		}
		public String getDescription(){
			return mDescription;
		}
		
		@Override
		public boolean hasDivider() {
		    return true;
		}
	}
	public static class SpannableItem extends BasicItem{
		private SpannableString mSpannableText;
		/**
		 * Wraps text in a SpannableString and attaches listener to the first occurrence of
		 * matchedText only. For text "Tap here for help" and matchedText "here", indexOf gives 4
		 * and end is 4 + 4 = 8, so characters 4 to 7 become clickable. SPAN_EXCLUSIVE_EXCLUSIVE
		 * keeps text inserted at either edge out of the span.
		 */
		public SpannableItem(String text, String matchedText, ClickableSpan listener){
	        mSpannableText = new SpannableString(text);
	        int start = text.indexOf(matchedText);
	        int end = start + matchedText.length();
	        
	        // When matchedText is absent, start is -1 and end has no meaning, so the text is kept
	        // with no span at all.
	        if(start != -1){
	            mSpannableText.setSpan(listener, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        }
		}
		public Spannable getSpannableText(){
			return mSpannableText;
		}
		
		@Override
		public boolean hasDivider() {
		    return false;
		}
	}
	public static class CheckItem extends BasicItem{
		private String mTitle;
		private int mId = -1;
		public CheckItem(int id, String title){
			mId = id;
			mTitle = title;
		}
		public int getId(){
			return mId;
		}
		public String getTitle(){
		    return mTitle;
		}
		
		@Override
		public boolean hasDivider() {
		    return true;
		}
	}
	
	public static class ButtonItem extends BasicItem{
	    private String mTitle;
	    private View.OnClickListener mClickListener;
	    public ButtonItem(String title, View.OnClickListener clickListener){
	        mTitle = title;
	        mClickListener = clickListener;
	    }
	    public String getTitle(){
	        return mTitle;
	    }
	    public View.OnClickListener getClickListener(){
	        return mClickListener;
	    }
	    
	    @Override
	    public boolean hasDivider() {
	        return false;
	    }
	}
	
	/**
	 * Holds the titles and listeners for a row with a primary and a secondary button; each
	 * listener is stored exactly as passed in.
	 */
	public static class TwoButtonItem extends BasicItem{
        private String primaryTitle;
        private String secondaryTitle;
        private View.OnClickListener primaryClickListener;
        private View.OnClickListener secondaryClickListener;
        
        public TwoButtonItem(String primaryTitle, String secondaryTitle, View.OnClickListener primaryClickListener, View.OnClickListener secondaryClickListener){
            this.primaryTitle = primaryTitle;
            this.secondaryTitle = secondaryTitle;
            this.primaryClickListener = primaryClickListener;
            this.secondaryClickListener = secondaryClickListener;
        }
        
        public String getPrimaryTitle(){
            return primaryTitle;
        }
        public String getSecondaryTitle(){
            return secondaryTitle;
        }
        public View.OnClickListener getPrimaryClickListener(){
            return primaryClickListener;
        }
        public View.OnClickListener getSecondaryClickListener(){
            return secondaryClickListener;
        }
        
        @Override
        public boolean hasDivider() {
            return false;
        }
	}
}
