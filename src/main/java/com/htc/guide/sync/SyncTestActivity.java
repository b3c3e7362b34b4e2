/*
 * Debug screen that builds a scrolling column of buttons in code, wires each button to a listener
 * class, and shows text appended through appendLog below them; creating it also makes sure the
 * sync account exists.
 */
package com.htc.guide.sync;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.htc.guide.widget.Activity.ActionBarActivity;

public class SyncTestActivity extends ActionBarActivity{
    private Context context;
    private Resources resources;
    private TextView outputView;
    /**
     * Button behaviour comes from these classes; for example the "Clear data & reset UUID " button
     * gets ClearDataClickListener, and the button after it gets ResetUuidClickListener.
     */
    private View.OnClickListener triggerSyncListener = new TriggerSyncClickListener(this);
    private View.OnClickListener cancelSyncListener = new CancelSyncClickListener(this);
    private View.OnClickListener resetDataListener = new ClearDataClickListener(this);
    private View.OnClickListener clearSyncedDataListener = new ResetUuidClickListener(this);
    private View.OnClickListener preferencesListener = new ShowSyncStatusClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScrollView scrollView = new ScrollView(this);
        setContentView(scrollView);

        setStatusBarColor();

        context = getApplicationContext();
        resources = getResources();

        // A ScrollView takes a single child, so all buttons go into this vertical layout.
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        scrollView.addView(layout);
        addButtons(layout);

        // Runs on every creation; an existing account is not added again, and the returned bundle
        // is ignored.
        SyncUtils.createSyncAccount(this);
    }

    @Override
    protected String getActionBarTitle() {
        return "SnycAdapter test";
    }

    private void addButtons(ViewGroup v) {
        addButton(v, "Trigger sync", triggerSyncListener);
        addButton(v, "Cancel sync", cancelSyncListener);
        addButton(v, "Clear data & reset UUID ", resetDataListener);
        addButton(v, "Clear data & already sync data (keep not sync data)", clearSyncedDataListener);
        addButton(v, "Get perfernece data", preferencesListener);

        // Added after the buttons so that log output sits at the bottom of the column.
        outputView = new TextView(this);
        outputView.setTextColor(Color.BLACK);
        outputView.setText("");
        v.addView(outputView);
    }

    private void addButton(ViewGroup v, String name, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(name);
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(layoutParams);
        v.addView(button);
    }

    /**
     * Puts two spaces before all previous text, then a newline and the message; starting empty,
     * logging a and then b gives four spaces, a and b on three lines.
     */
    void appendLog(String message) {
        String previous = outputView.getText().toString();
        outputView.setText("  " + previous + "\n" + message);
    }
}
