/*
 * Opens EditFeedbackActivity for a tapped row of MyFeedbackFragment, passing that entry's feedback
 * id and post id as extras.
 */
package com.htc.guide.ChinaSense;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class FeedbackItemClickListener implements AdapterView.OnItemClickListener {
    final MyFeedbackFragment fragment;

    FeedbackItemClickListener(final MyFeedbackFragment f) {
        fragment = f;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Log.d("MyFeedbackFragment", "MyListAdapter onItemclick position = " + position + ", id = " + id);
            
            Intent editIntent = new Intent();
            editIntent.setClassName(fragment.getActivity(), EditFeedbackActivity.class.getName());
            
            // Indexes feedbackItems by list position. This works because constructFeedbackList
            // adds a placeholder entry for every separator row. With categories 3, 3, 5 the rows
            // are separator, entry, entry, separator, entry, so position 4 finds the third real
            // entry.
            editIntent.putExtra("feedback_id",
                    fragment.feedbackItems.get(position).getFeedbackId());
            
            editIntent.putExtra("post_id", 
                    fragment.feedbackItems.get(position).getPostId());
            fragment.startActivity(editIntent);
            
    }
}
