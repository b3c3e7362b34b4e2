// Stand-in for the AOSP setup wizard library's list layout: the setup wizard template whose
// content is a list (android.R.id.list).
package com.android.setupwizardlib;

import android.content.Context;

public class SetupWizardListLayout extends SetupWizardLayout {

    public SetupWizardListLayout(Context context) {
        this(context, R.layout.suw_list_template_short);
    }

    public SetupWizardListLayout(Context context, int template) {
        super(context, template);
    }
}
