// Stand-in for the AOSP setup wizard library's layout: a template with a header title, an
// illustration, a progress bar, a content container and a navigation bar. Views added to the
// layout go into the content container.
package com.android.setupwizardlib;

import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.setupwizardlib.view.NavigationBar;

public class SetupWizardLayout extends FrameLayout {

    private ViewGroup container;
    private float illustrationAspectRatio = -1f;

    public SetupWizardLayout(Context context) {
        this(context, R.layout.suw_template_short);
    }

    public SetupWizardLayout(Context context, int template) {
        super(context);
        View root = LayoutInflater.from(context).inflate(template, this, false);
        addView(root);
        container = (ViewGroup) findViewById(R.id.suw_layout_content);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (container == null) {
            super.addView(child, index, params);
        } else {
            container.addView(child, index, params);
        }
    }

    public NavigationBar getNavigationBar() {
        return (NavigationBar) findViewById(R.id.suw_layout_navigation_bar);
    }

    public void setHeaderText(int title) {
        ((TextView) findViewById(R.id.suw_layout_title)).setText(title);
    }

    public void setHeaderText(CharSequence title) {
        ((TextView) findViewById(R.id.suw_layout_title)).setText(title);
    }

    /** Shows the asset over its background tile, repeated across the width. */
    public void setIllustration(int asset, int horizontalTile) {
        ImageView illustration = (ImageView) findViewById(R.id.suw_layout_illustration);
        illustration.setImageResource(asset);
        Drawable tile = getContext().getDrawable(horizontalTile);
        if (tile instanceof BitmapDrawable) {
            ((BitmapDrawable) tile).setTileModeX(Shader.TileMode.REPEAT);
        }
        illustration.setBackground(tile);
    }

    /** Width to height of the illustration; 0 gives it no room. */
    public void setIllustrationAspectRatio(float aspectRatio) {
        illustrationAspectRatio = aspectRatio;
        findViewById(R.id.suw_layout_illustration).setVisibility(aspectRatio == 0f ? View.GONE : View.VISIBLE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (illustrationAspectRatio > 0f) {
            View illustration = findViewById(R.id.suw_layout_illustration);
            illustration.getLayoutParams().height =
                    (int) (MeasureSpec.getSize(widthMeasureSpec) / illustrationAspectRatio);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Fills the layout's background with the drawable, repeated in both directions. */
    public void setBackgroundTile(int backgroundTile) {
        Drawable tile = getContext().getDrawable(backgroundTile);
        if (tile instanceof BitmapDrawable) {
            ((BitmapDrawable) tile).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        setBackground(tile);
    }

    public void showProgressBar() {
        findViewById(R.id.suw_layout_progress).setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        findViewById(R.id.suw_layout_progress).setVisibility(View.GONE);
    }
}
