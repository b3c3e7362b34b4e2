/*
 * Row model for the slide menu list. MenuItem holds an id, title and description fixed at
 * construction, and the constants give the adapter's single view type (0) and the type count (1).
 */
package com.htc.guide.widget;

public class SlideMenuItem {

    public static final int TYPE_MENU_ITEM = 0;
    public static final int TYPE_TOTAL_COUNT = TYPE_MENU_ITEM + 1;

    public static class MenuItem {
        private int id = -1;
        private String title = null;
        private String description = null;

        public MenuItem(int id, String title, String description) {
            this.id = id;
            this.title = title;
            this.description = description;
        }

        public int getId() {
            return this.id;
        }

        public String getTitle() {
            return this.title;
        }

        public String getDescription() {
            return this.description;
        }

    }
}
