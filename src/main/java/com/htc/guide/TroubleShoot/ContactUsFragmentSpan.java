/*
 * Clickable text span that, when tapped, passes the activity hosting its BaseInfoFragment to
 * HtcUtil.goToContactUsActivity.
 */
package com.htc.guide.TroubleShoot;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

import com.htc.guide.util.HtcUtil;

class ContactUsFragmentSpan extends ClickableSpan {

    final BaseInfoFragment fragment;

    ContactUsFragmentSpan(BaseInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Activity activity = this.fragment.getActivity();
        // getActivity is null while the fragment is detached, and the tap then does nothing.
        if (activity != null) {
            HtcUtil.goToContactUsActivity(activity);
        }
    }
}
