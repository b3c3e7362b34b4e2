package com.htc.guide.Diagnostic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.htc.guide.AppRunner;
import com.htc.guide.R;
import com.htc.guide.widget.HtcCareItem;

import java.util.concurrent.TimeUnit;

import org.robolectric.android.controller.ActivityController;

/** Test steps shared by the diagnostic tests: open a test from the list, tap, read, let time pass. */
final class DiagnosticRun {

    private DiagnosticRun() {
    }

    /** The test list, as the tools grid opens it or (oobe) as the setup wizard does. */
    static DiagnosticActivity list(boolean oobe) throws Exception {
        Intent intent = oobe ? new Intent(DiagnosticActivity.INTENT_ACTION_FROM_OOBE)
                : new Intent().setClassName(AppRunner.app(), DiagnosticActivity.class.getName());
        return (DiagnosticActivity) AppRunner.start(intent).get();
    }

    /** Taps the row of the test with this code and starts the screen it asks for. */
    static ActivityController<? extends Activity> open(int code, boolean oobe) throws Exception {
        ListView rows = list(oobe).findViewById(R.id.list);
        for (int p = 0; p < rows.getCount(); p++) {
            if (((HtcCareItem.TroubleItem) rows.getItemAtPosition(p)).getId() == code) {
                rows.performItemClick(null, p, p);
            }
        }
        Intent next = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(oobe, next.getBooleanExtra(DiagnosticActivity.EXTRA_KEY_OOBE, !oobe));
        return AppRunner.start(next);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppRunner.idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first shown view in the tree whose text is this. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }
}
