/*
 * Clickable text span that, when tapped, passes its BaseInfoActivity to
 * HtcUtil.goToContactUsActivity; the clicked view is ignored.
 */
package com.htc.guide.TroubleShoot;

import android.text.style.ClickableSpan;
import android.view.View;

import com.htc.guide.util.HtcUtil;

class ContactUsActivitySpan extends ClickableSpan {

    final BaseInfoActivity activity;

    ContactUsActivitySpan(BaseInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HtcUtil.goToContactUsActivity(this.activity);
    }
}
