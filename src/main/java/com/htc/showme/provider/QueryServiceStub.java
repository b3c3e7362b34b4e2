package com.htc.showme.provider;

import android.database.CrossProcessCursorWrapper;
import android.database.Cursor;
import android.database.CursorWindow;
import android.net.Uri;

class QueryServiceStub extends IProviderService.Stub {
	
	final ProviderService service;

    QueryServiceStub(ProviderService service) {
        this.service = service;
    }
    
    @Override
    public CustomCursor query(String uri, String[] projection, String selection,
    		String[] selectionArgs, String sortOrder) {
    	
    	Cursor cursor = service.getContentResolver().query(Uri.parse(uri), projection, selection, selectionArgs, sortOrder);
    	CursorWindow window = new CursorWindow("queryProviderServiceCursorWindow");
    	CrossProcessCursorWrapper mCursor = new CrossProcessCursorWrapper(cursor);
        mCursor.fillWindow(0, window);
        
        CustomCursor customCursor = new CustomCursor(window);
        if(projection != null) {
        	customCursor.numColumns = cursor.getColumnCount();
        	customCursor.fillColumns(cursor.getColumnNames());
        }
        
        try {
        	if(mCursor != null) {
	            mCursor.close();
	    	}
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
        	if(cursor != null) {
        		cursor.close();
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }

    	return customCursor;
    }
}
