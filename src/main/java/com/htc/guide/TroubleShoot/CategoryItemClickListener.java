/*
 * Opens TroubleListActivity for a tapped category and passes the category's id and title as the
 * extras category_id and category_title. Every row is cast to a CategoryItem, so the grid's
 * adapter has to hold only those.
 */
package com.htc.guide.TroubleShoot;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.widget.HelpGridItem;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final TroubleShootFragment fragment;

    CategoryItemClickListener(TroubleShootFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> adapter, View arg1, int position, long id) {
        final Object item = adapter.getItemAtPosition(position);

        final Intent intent = new Intent();
        intent.putExtra("category_id", ((HelpGridItem.CategoryItem) item).getId());
        intent.putExtra("category_title", ((HelpGridItem.CategoryItem) item).getTitle());
        // The fragment's activity supplies the package for the explicit class name, while the
        // fragment itself starts the new activity.
        intent.setClassName(fragment.getActivity(), TroubleListActivity.class.getName());
        fragment.startActivity(intent);
    }
}
