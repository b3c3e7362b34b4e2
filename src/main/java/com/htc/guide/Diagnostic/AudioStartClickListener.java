/*
 * Click listener that, whenever the view it is attached to is tapped, asks the owning
 * AudioStartFragment to advance to the next fragment.
 */
package com.htc.guide.Diagnostic;

import android.view.View;

class AudioStartClickListener implements View.OnClickListener
{
    final AudioStartFragment fragment;

    AudioStartClickListener(AudioStartFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.advanceToNextFragment();
    }
}
