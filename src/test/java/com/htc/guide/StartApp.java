package com.htc.guide;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: starts the app as Android would and prints the screen that ends up showing.
 *
 *   mvn -B test -Dtest=StartApp [-Dstart.device=phone|china] [-Dstart.action=ACTION]
 *       [-Dstart.extras=key=value,key=value]
 *
 * Without an action the launcher intent (MAIN/LAUNCHER) is delivered. Extras "true"/"false" are
 * booleans, others strings. The window is saved as target/start/screen.png, or where
 * -Dstart.png=FILE says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRunner.device(System.getProperty("start.device", "phone"));
        String action = System.getProperty("start.action", "");
        Intent intent = action.isEmpty() ? AppRunner.launcherIntent() : new Intent(action);
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq);
                String value = pair.substring(eq + 1);
                if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(key, Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        Activity shown = AppRunner.launch(intent);
        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getName());
        System.out.println("Title: " + shown.getTitle());
        for (String text : AppRunner.texts(root)) {
            System.out.println("  " + text);
        }
        File png = AppRunner.png(root, new File(System.getProperty("start.png", "target/start/screen.png")));
        System.out.println("PNG: " + png.getAbsolutePath());
    }
}
