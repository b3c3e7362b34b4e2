/*
 * Clickable text span for the PC compatibility description. A tap starts a view intent for a fixed
 * web address through the owning activity, and the system chooses which app handles it.
 */
package com.htc.guide.TroubleShoot.Application;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

class PcCompatibilityLinkSpan extends ClickableSpan {

    final PCcompatibilityActivity activity;

    PcCompatibilityLinkSpan(PCcompatibilityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/hsm")));
    }
}
