/*
 * Holds the data for the two kinds of help grid cells, each an id, an optional drawable and a
 * title, with type constants 0 and 1 and a TYPE_TOTAL_COUNT of two. The two classes share no base
 * type, so HelpGridItemAdapter tells them apart with instanceof.
 */
package com.htc.guide.widget;

import android.graphics.drawable.Drawable;

public class HelpGridItem {		
    /**
     * These are the values HelpGridItemAdapter.getItemViewType returns, and they must stay within
     * 0 to TYPE_TOTAL_COUNT - 1.
     */
    public static final int TYPE_CATEGORY_ITEM = 0;
    public static final int TYPE_CHINA_HOME_ITEM = 1;
    public static final int TYPE_TOTAL_COUNT = 2;

    public static class CategoryItem {
        private int id;
        private Drawable drawable;
        private String title;
        
        public CategoryItem(int id, Drawable drawable, String title) {
            this.id = id;
            this.drawable = drawable;
            this.title = title;
        }
        
        public int getId() {
            return id;
        }
        
        public Drawable getDrawable() {
            return drawable;
        }
        
        public String getTitle() {
            return title;
        }
    }
    
    public static class ChinaHomeItem {
        private int id;
        private Drawable drawable;
        private String title;
        
        public ChinaHomeItem(int id, Drawable drawable, String title) {
            this.id = id;
            this.drawable = drawable;
            this.title = title;
        }
        
        public int getId() {
            return id;
        }

        public Drawable getDrawable() {
            return drawable;
        }
        
        public String getTitle() {
            return title;
        }
    }
}
