/*
 * Item-click handler for the diagnostic tool grid: it takes the clicked item's id and passes it to
 * DiagnosticToolFragment.handleItemClick.
 */
package com.htc.guide.Diagnostic;

import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.widget.HelpGridItem;

class DiagnosticToolItemClickListener implements AdapterView.OnItemClickListener
{
    final DiagnosticToolFragment fragment;

    DiagnosticToolItemClickListener(DiagnosticToolFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Object object = parent.getItemAtPosition(position);
        // The adapter must supply CategoryItem objects here, because any other type throws
        // ClassCastException.
        fragment.handleItemClick(((HelpGridItem.CategoryItem) object).getId());
    }

}
