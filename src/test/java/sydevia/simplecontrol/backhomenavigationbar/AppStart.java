/*
 * Walks the app's launch path under Robolectric, starting from the package's launch intent. It
 * sets up each activity, prints its class name and prints its visible texts whenever they change.
 * It then follows the next activity that screen starts. Time advances in 100 ms steps of the main
 * looper. The walk stops at MainActivity or when a screen starts nothing within 10 s.
 */
package sydevia.simplecontrol.backhomenavigationbar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import java.time.Duration;
import java.util.StringJoiner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sydevia.simplecontrol.backhomenavigationbar.activities.MainActivity;

/**
 * The start (README), not a test: launches the app as its host would, lets the clock run and
 * prints each screen that comes up with its visible texts, up to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Walks the view tree depth first and adds each shown TextView's non-empty text in layout
     * order. Buttons and other TextView subclasses count too.
     */
    private static void collectTexts(View view, StringJoiner texts) {
        // isShown requires the view and all its ancestors to be visible, so text inside a hidden
        // container is left out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void start() throws Exception {
        // The startup provider is set up before the first activity, as on a device, so
        // process-wide lifecycle observers are in place.
        Robolectric.setupContentProvider(InitializationProvider.class, "sydevia.simplecontrol.backhomenavigationbar.androidx-startup");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (launch != null) {
            // The next screen comes from the started intent's component, so only explicit intents
            // can be followed. An intent without a component throws NullPointerException here.
            Class<? extends Activity> screenClass = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(screenClass, launch).setup().get();
            System.out.println("Screen: " + screen.getLocalClassName());
            String shown = "";
            // launch is cleared so the inner loop waits for this screen to start another one. If
            // it starts none, the outer loop ends.
            launch = null;
            // The clock runs in steps of 100 ms, for at most 10 s, until the screen opens another.
            for (int ms = 0; ms <= 10000 && launch == null; ms += 100) {
                StringJoiner texts = new StringJoiner(" | ", "  ", "");
                collectTexts(screen.getWindow().getDecorView(), texts);
                // A line is printed only when the texts differ from the last print, so a countdown
                // gives one line per change.
                if (!texts.toString().equals(shown)) {
                    System.out.println(shown = texts.toString());
                }
                // This is checked before the clock advances, so MainActivity's first texts are
                // printed and the walk ends there.
                if (screen instanceof MainActivity) {
                    break;
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // getNextStartedActivity takes the first intent this screen started. Any later
                // start is not followed.
                launch = shadowOf(screen).getNextStartedActivity();
            }
        }
    }
}
