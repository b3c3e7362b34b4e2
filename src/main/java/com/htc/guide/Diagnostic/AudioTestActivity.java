/*
 * Runs the built-in audio test as four screens in order: intro, receiver playback, microphone
 * test, then speaker playback. getFragment builds each screen fresh and sets its type before
 * returning it. enableHeadset and isHeadset both report false for this test.
 */
package com.htc.guide.Diagnostic;

import android.app.Fragment;

import com.htc.guide.R;

public class AudioTestActivity
    extends MediaTestActivity {

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.test_audio);
    }

    @Override
    protected boolean enableHeadset() {
        return false;
    }

    @Override
    protected int getFirstIndex() {
        return 0;
    }

    /**
     * An inclusive last index, so indices 0 to 3 give four screens.
     */
    @Override
    protected int getLastIndex() {
        return 3;
    }

    @Override
    protected Fragment getFragment(int index) {
        Fragment fragment;

        switch (index) {
            case 0:
                fragment = new AudioStartFragment();
                ((AudioStartFragment) fragment).setFragmentType(AudioStartFragment.TYPE_DEFAULT);
                break;
            case 1:
                fragment = new AudioTestFragment();
                ((AudioTestFragment) fragment).setFragmentType(AudioTestFragment.TYPE_DEFAULT_RECEIVER);
                break;
            case 2:
                fragment = new MicTestFragment();
                ((MicTestFragment) fragment).setFragmentType(0);
                break;
            case 3:
                fragment = new AudioTestFragment();
                ((AudioTestFragment) fragment).setFragmentType(AudioTestFragment.TYPE_DEFAULT_SPEAKER);
                break;
            // Any index outside 0 to 3 yields the intro screen again.
            default:
                fragment = new AudioStartFragment();
                ((AudioStartFragment) fragment).setFragmentType(AudioStartFragment.TYPE_DEFAULT);
                break;
        }
        return fragment;
    }
    
    @Override
    protected boolean isHeadset() {
        return false;
    }

}
