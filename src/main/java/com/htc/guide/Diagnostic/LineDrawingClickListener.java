/*
 * Click listener that rebuilds the line drawing activity's wizard layout through initWizardLayout
 * on each click.
 */
package com.htc.guide.Diagnostic;

import android.view.View;

class LineDrawingClickListener implements View.OnClickListener {
    final LineDrawingMainActivity activity;

    LineDrawingClickListener(LineDrawingMainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.initWizardLayout();
    }
}
