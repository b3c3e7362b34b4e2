/*
 * Marks a cursor row as a group when its type column is 3 or 2. Any other type is reported as not
 * a group.
 */
package com.htc.showme.ui;

import android.database.Cursor;

import com.htc.showme.ui.more.CursorItemLinkedList;
import com.htc.showme.utils.Utils;

final class HowtoGroupRule implements CursorItemLinkedList.GroupRule {
    
    @Override
    public boolean isGroup(Cursor cursor) {
        return Utils.getInt(cursor, "type") == 3
                || Utils.getInt(cursor, "type") == 2; 

    }
}
