/*
 * Defines the row kinds of a list: type numbers 0 to 4 with a TYPE_TOTAL_COUNT of five, and one
 * nested class per kind. Every row except Separator carries an int id, and only Separator answers
 * false from hasDivider. HtcCareItemAdapter maps each class to its type number by instanceof and
 * fills one layout per type.
 */
package com.htc.guide.widget;

import android.graphics.drawable.Drawable;

public class HtcCareItem {
	public static final int TYPE_SEPARATOR = 0;
	public static final int TYPE_TROUBLE_ITEM = 1;
	public static final int TYPE_TWO_LINE_ITEM = 2;
	public static final int TYPE_ONE_LINE_DARK_ITEM = 3;
    public static final int TYPE_TWO_LINE_DARK_ITEM = 4;
	public static final int TYPE_TOTAL_COUNT = 5;
	
	/**
	 * Base for every row; hasDivider is fixed per class, not per instance.
	 */
	public static abstract class BasicItem
	{
	    public abstract boolean hasDivider();
	}
	
	/**
	 * Section header row; HtcCareItemAdapter disables it, so it does not react to clicks.
	 */
	public static class Separator extends BasicItem{
		private String mText;
		public Separator(String text){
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
	
	public static class TroubleItem extends BasicItem{
		private int id;
		/**
		 * May be null; the adapter then hides the icon view instead of showing an empty one.
		 */
		private Drawable icon;
		private String title;
		
		public TroubleItem(int id, Drawable icon, String title){
			this.id = id;
			this.icon = icon;
			this.title = title;
		}
		
		public Drawable getIcon(){
			return icon;
		}
		
		public int getId(){
			return id;
		}
		
		public String getTitle(){
			return title;
		}
		
		@Override
		public boolean hasDivider() {
		    return true;
		}
	}

	/**
	 * Title plus description; the adapter lets the description wrap onto several lines.
	 */
	public static class TwoLineItem extends BasicItem{
		private int id;
		private String title;
		private String description;
		
		public TwoLineItem(int id, String title, String description){
			this.id = id;
			this.title = title;
			this.description = description;
		}
		
		public int getId(){
			return id;
		}
		
		public String getTitle(){
			return title;
		}
		
		public String getDescription(){
			return description;
		}
		
		@Override
		public boolean hasDivider() {
		    return true;
		}
	}
	
    public static class OneLineDarkItem extends BasicItem{
        private int id;
        private String title;
        
        public OneLineDarkItem(int id, String title){
            this.id = id;
            this.title = title;
        }
        
        public int getId(){
            return id;
        }
        
        public String getTitle(){
            return title;
        }
        
        @Override
        public boolean hasDivider() {
            return true;
        }
    }
	
    /**
     * Same fields as TwoLineItem; only the type differ, and with it the layout and the secondary
     * text style.
     */
    public static class TwoLineDarkItem extends BasicItem{
        private int id;
        private String title;
        private String description;
        
        public TwoLineDarkItem(int id, String title, String description){
            this.id = id;
            this.title = title;
            this.description = description;
        }
        
        public int getId(){
            return id;
        }
        
        public String getTitle(){
            return title;
        }
        
        public String getDescription(){
            return description;
        }
        
        @Override
        public boolean hasDivider() {
            return true;
        }
    }
}
