/*
 * Item-click handler for the diagnostic list: it looks up the clicked row's object and asks the
 * DiagnosticActivity to open the test matching that item's id.
 */
package com.htc.guide.Diagnostic;

import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.widget.HtcCareItem;

class DiagnosticItemClickListener implements AdapterView.OnItemClickListener
{
    final DiagnosticActivity activity;

    DiagnosticItemClickListener(DiagnosticActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Object object = parent.getItemAtPosition(position);
        // A row object that is not a TroubleItem, including null, is skipped, so only trouble rows
        // open a test.
        if(object instanceof HtcCareItem.TroubleItem)
        {
            activity.openTest(((HtcCareItem.TroubleItem) object).getId());
        }
    }

}
