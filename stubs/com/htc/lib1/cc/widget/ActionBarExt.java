// Stand-in for the common-controls action bar extension: puts an ActionBarContainer into the
// platform action bar as its custom view and sets the bar's background.
package com.htc.lib1.cc.widget;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class ActionBarExt {
    private final ActionBar actionBar;
    private final ActionBarContainer container;

    public ActionBarExt(Window window, ActionBar actionBar) {
        this.actionBar = actionBar;
        container = new ActionBarContainer(actionBar != null ? actionBar.getThemedContext() : window.getContext());
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(container, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public ActionBarContainer getCustomContainer() {
        return container;
    }

    /** A search shows in the same bar, so its container is the custom container. */
    public View getSearchContainer() {
        return container;
    }

    /** null leaves the bar without a background of its own. */
    public void setBackgroundDrawable(Drawable drawable) {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(drawable != null ? drawable : new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** A transparent bar shows what lies under it. */
    public void setTransparentEnabled(boolean enabled) {
        if (enabled) {
            setBackgroundDrawable(null);
        }
    }
}
