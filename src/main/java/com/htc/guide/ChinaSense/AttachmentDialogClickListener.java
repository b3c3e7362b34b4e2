/*
 * Handles the choice made in the attachment dialog. Once the activity already holds six
 * attachments, it refuses and shows a toast. Otherwise choice 0 opens the camera and choice 1
 * opens the album picker.
 */
package com.htc.guide.ChinaSense;

import android.content.DialogInterface;
import android.widget.Toast;

import com.htc.guide.R;

class AttachmentDialogClickListener
implements DialogInterface.OnClickListener{
    
final EditFeedbackActivity activity;

AttachmentDialogClickListener(final EditFeedbackActivity e) {
    activity = e;
}

@Override
public void onClick(DialogInterface dialog, int which) {
    
    // at most 6 attachments are allowed
    if(activity.attachmentCount >= 6) {
        // The limit is checked before the switch, so with attachmentCount at 6 or more neither
        // choice opens. The same 6 fills the toast's format argument.
        String msg = activity.getString(R.string.csense_feedback_over_attachment_limit_count,
                Integer.valueOf(6));
        Toast.makeText(activity.appContext, msg, Toast.LENGTH_SHORT).show();
        return;
    }
    
    switch(which) {
        case 0:
            activity.launchCamera(1515);
            break;
        case 1:
            activity.launchAlbumPicker();
            break;
        // Indices other than 0 and 1 are ignored.
        default:
            break;
    }
}

}
