/*
 * Routes a launch to the right screen: it exits with a toast when the Sense version is below 6.0,
 * and otherwise shows the user agreement dialog unless the intent sets show_user_agree to false.
 * Agreement reaches startDispatch through MainUserClickListener, while the skip path calls it
 * directly. startDispatch picks the generic or China main screen by Sense type, maps the incoming
 * action to the next intent, starts it and finishes this activity, so this activity does not stay
 * in the back stack.
 */
package com.htc.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.htc.guide.ChinaSense.ChinaMainActivity;
import com.htc.guide.ChinaSense.ChinaSupportDetailActivity;
import com.htc.guide.util.ACCCustomizationUtil;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.Activity.TransparentActivity;
import com.htc.lib1.useragree.HtcUserAgreeDialog;
import com.htc.lib1.useragree.UserAgreeContent;

public class MainActivity extends TransparentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatch(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Terminates the agreement dialog with the activity, so the dialog does not outlive the
        // activity that owns its listener.
        HtcUserAgreeDialog.terminate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch is routed again with the new intent, but getIntent() is not replaced here,
        // so agreeing in the dialog routes the intent that first created the activity.
        dispatch(intent);
    }

    // check has sense and show user agree or main activity
    private void dispatch(final Intent intent) {

        // sense check
        if (!isSenseAvailable()) {
            // not supported
            Log.d("MainActivity_Log", "dispatch(), sense version not available");
            // Nothing is launched on this path; the activity simply closes after the toast.
            Toast.makeText(this, R.string.main_version_toast, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // show user agree dialog in case null
        boolean showU8Agree = intent != null ? intent.getBooleanExtra("show_user_agree", true) : true;
        if (showU8Agree) {
            // A dialog left from an earlier launch is closed first, so two are not shown at once.
            if (HtcUserAgreeDialog.isShowing()) {
                HtcUserAgreeDialog.terminate();
            }
            showUserAgreeDialog();
        } else {
            startDispatch(intent);
        }

    }

    // check the main activity dispatch
    final void startDispatch(Intent intent) {
        // Called directly on the skip path and by MainUserClickListener after agreement; the Sense
        // type alone decides which family of screens starts.
        if (!HtcUtil.isChinaSense()) {
            startGenericMainActivity(intent);
        } else {
            startChinaMainActivity(intent);
        }
        // Finishing right after startActivity leaves only the target screen in the task.
        finish();
    }

    private void startGenericMainActivity(Intent intent) {

        Intent nextIntent = new Intent();

        // A null intent or an empty action opens the main screen with no extras.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            Log.d("MainActivity_Log", "startGenericMainActivity(), intent is null or action empty, go to Main activity");
            nextIntent.setClassName(this, GenericMainActivity.class.getName());
        } else {

            String action = intent.getAction();

            // start_fragment is copied even when it is absent, as a null string, and the generic
            // main screen receives it unchanged.
            if (action.equals("com.htc.intent.guide.LAUNCH_GUIDE")) {

                nextIntent.putExtra("start_fragment",
                    intent.getStringExtra("start_fragment"));
                nextIntent.setClassName(this, GenericMainActivity.class.getName());

            } else if (action.equals("com.htc.showme.HOWTOARTICLE")) {

                Log.d("MainActivity_Log", "startGenericMainActivity(), go to HowToArticle");
                // The forwarded intent names only an action and no class, so the system resolves
                // the target; every incoming extra is copied across.
                nextIntent.setAction("com.htc.showme.GOTO_HOWTOARTICLE");

                Bundle extras = intent.getExtras();
                if (extras != null) {
                    nextIntent.putExtras(extras);
                }

            } else if (action.equals("com.htc.showme.SHOWMEDETAIL")) {

                Log.d("MainActivity_Log", "startGenericMainActivity(), go to ShowDetail");
                nextIntent.setAction("com.htc.showme.GOTO_SHOWMEDETAIL");

                Bundle extras = intent.getExtras();
                if (extras != null) {
                    nextIntent.putExtras(extras);
                }

            } else {

                Log.d("MainActivity_Log", "startGenericMainActivity(), no match action, go to Main activity");
                // Unknown actions fall back to the main screen and drop any extras.
                nextIntent.setClassName(this, GenericMainActivity.class.getName());

            }
        }

        startActivity(nextIntent);

    }

    private void startChinaMainActivity(Intent intent) {

        Intent nextIntent = new Intent();

        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            Log.d("MainActivity_Log", "startChinaMainActivity(), intent is null or action empty, go to Main activity");
            nextIntent.setClassName(this, ChinaMainActivity.class.getName());
        } else {

            String action = intent.getAction();

            if (action.equals("com.htc.intent.guide.LAUNCH_GUIDE")) {

                String nextFragment = intent.getStringExtra("start_fragment");
                debug.d("MainActivity_Log", "getChinaNextActivity(), nextFragment = " + nextFragment);
                // Unlike the generic path, the China path resolves start_fragment here: empty or
                // missing goes to ChinaMainActivity, otherwise ChinaSupportDetailActivity receives
                // it.
                if (TextUtils.isEmpty(nextFragment)) {
                    nextIntent.setClassName(this, ChinaMainActivity.class.getName());
                } else {
                    nextIntent.setClassName(this, ChinaSupportDetailActivity.class.getName());
                    nextIntent.putExtra("start_fragment", nextFragment);
                }

            } else if (action.equals("com.htc.showme.HOWTOARTICLE")) {

                Log.d("MainActivity_Log", "startChinaMainActivity(), go to HowToArticle");
                // Same action mapping as the generic path, with all extras copied.
                nextIntent.setAction("com.htc.showme.GOTO_HOWTOARTICLE");

                Bundle extras = intent.getExtras();
                if (extras != null) {
                    nextIntent.putExtras(extras);
                }

            } else if (action.equals("com.htc.showme.SHOWMEDETAIL")) {

                Log.d("MainActivity_Log", "startChinaMainActivity(), go to ShowDetail");
                nextIntent.setAction("com.htc.showme.GOTO_SHOWMEDETAIL");

                Bundle extras = intent.getExtras();
                if (extras != null) {
                    nextIntent.putExtras(extras);
                }

            } else {

                Log.d("MainActivity_Log", "startGenericMainActivity(), no match action, go to Main activity");
                nextIntent.setClassName(this, ChinaMainActivity.class.getName());

            }
        }

        startActivity(nextIntent);

    }

    private boolean isSenseAvailable() {
        // 6.0 itself passes: a version of 5.9 gives false and the activity closes, while 6.0 or
        // higher continues.
        return !(ACCCustomizationUtil.getSenseVersion() < 6.0F);
    }

    // show user agree dialog
    private void showUserAgreeDialog() {
        // The title comes from dialog_title_open_help; the user's answer arrives at
        // MainUserClickListener.onUserClick.
        UserAgreeContent content = new UserAgreeContent(getString(R.string.dialog_title_open_help));
        HtcUserAgreeDialog.launchUserAgreeDialog(this, new MainUserClickListener(this), content);
    }

}
