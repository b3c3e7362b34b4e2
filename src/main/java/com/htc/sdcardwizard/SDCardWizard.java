/*
 * Contract for clients of CleanerProvider. The three path constants equal the paths
 * CleanerProvider registers, Item names the per-item columns, and Items names count and size
 * columns.
 */
package com.htc.sdcardwizard;

import android.provider.BaseColumns;

public interface SDCardWizard
{
    /**
     * These strings must stay equal to the literals passed to addURI in CleanerProvider, or client
     * URIs will no longer match.
     */
    static final String TOTAL_COUNT_PATH = "info";
    static final String ITEMS_PATH = "get";
    static final String DELETE_PATH = "delete";

    interface Item extends BaseColumns
    {
        static final String NAME = "item_name";
        static final String DATE = "item_date";
        static final String SIZE = "item_size";
        static final String ICON = "item_icon";
        static final String ID = "item_id";
    }

    interface Items extends BaseColumns
    {
        static final String COUNT = "items_count";
        static final String SIZE = "items_size";
    }
}
