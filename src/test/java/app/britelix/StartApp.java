/*
 * Launches the app the way a device launcher would and reports the screen it settles on. Starting
 * from the package's launch intent, each activity is built and set up. While an activity finishes
 * itself at once, the loop follows the intent it started next. The first screen that stays open
 * has its class name and all its shown texts printed, depth first.
 */
package app.britelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of the start command: launches the manifest's launcher activity under Robolectric,
 * follows the screen it opens, and prints that screen's name and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("Started " + screen.getName() + (activity.isFinishing() ? " (finished)" : ""));
            // Only a finishing activity is followed, so a screen that starts another but stays
            // open ends the walk, as does one that finishes without starting anything.
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first and prints only shown TextViews, which also covers buttons
     * and switches because they extend TextView.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
