/*
 * Runs under Robolectric with native graphics and follows a fixed order: seed preferences from
 * system properties, build the launcher activity, drain the main looper, render the decor view,
 * then inspect it. Preferences are written before the activity is built so they are already stored
 * when its lifecycle runs. collectTexts is a recursive helper that fills a list owned by start.
 */
package com.dorrono.ectransit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrono.ecsdk.utils.ECPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a phone would (run only with -Dtest=StartApp): seeds the preferences given as
 * -Dpref.KEY=VALUE ("true" and "false" as booleans), launches the manifest's launcher, writes
 * target/start.png and prints what is shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : System.getProperties().stringPropertyNames()) {
            String value = System.getProperty(name);
            // Only the exact lowercase strings become booleans; "TRUE" or "1" are stored as
            // strings. substring(5) drops the five-character "pref." prefix, so -Dpref.language=de
            // stores "de" under "language".
            if (name.startsWith("pref.") && (value.equals("true") || value.equals("false"))) {
                ECPreferenceManager.putBoolean(app, name.substring(5), Boolean.parseBoolean(value));
            } else if (name.startsWith("pref.")) {
                ECPreferenceManager.putString(app, name.substring(5), value);
            }
        }
        // The manifest must declare a launcher activity; without one this intent is null and the
        // next line fails.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is loaded by name, so the cast is unchecked; this is why the method
        // suppresses that warning.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, and visible() attaches the
        // window so the decor view gets a size.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs tasks that were posted to the main thread during setup, so the capture below
        // includes their effects.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor view must have been laid out
        // by this point.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels come only from the NATIVE graphics mode set on the class.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a missing target folder makes this
        // throw. PNG is lossless, so the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        // Returns the earliest intent this activity started and removes it, or null if none, so
        // only the first one is printed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Activity shown: " + activity.getClass().getName() + " (screenshot: target/start.png)");
        System.out.println("Visible texts: " + texts);
        System.out.println("Next activity started: " + (next == null ? "none" : next.getComponent().getClassName()));
    }

    /**
     * Walks the tree depth-first, adding a parent's text before its children's. Buttons are
     * TextViews, so their labels count. isShown() also requires every ancestor to be visible, and
     * empty texts are skipped.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
