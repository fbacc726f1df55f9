/*
 * Runs SplashActivity on Robolectric's paused main looper, moving time forward by hand. A
 * countdown updates the timer text every second. The main screen is started at 4000 ms, and the
 * splash then finishes. The tests also check three things: a saved pref_Language changes the
 * activity's locale, request 101's result starts the main screen 4 s later, and results for
 * permission requests 1 and 2 give toasts, with request 2 able to finish the activity.
 */
package sydevia.simplecontrol.backhomenavigationbar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sydevia.simplecontrol.backhomenavigationbar.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Advances the main looper's clock by millis and runs every posted task that falls due by
     * then, such as the countdown ticks.
     */
    private static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Takes the next started activity and returns its class name. If nothing was started it throws
     * NullPointerException, so calling it also asserts that a start happened.
     */
    private static String mainActivityStartedBy(SplashActivity splash) {
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void countsDownInTheSavedLanguageThenOpensTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView timer = splash.findViewById(R.id.timer);

        // With no pref_Language saved, the locale stays at Robolectric's default English.
        assertEquals("en", splash.getResources().getConfiguration().locale.getLanguage());
        assertEquals("App is done loading in: 3", timer.getText().toString());
        // Each 1000 ms tick lowers the number by one, from 3 to 2 to 1, and the text becomes
        // "Done." at 3000 ms.
        runFor(1000);
        assertEquals("App is done loading in: 2", timer.getText().toString());
        runFor(1000);
        assertEquals("App is done loading in: 1", timer.getText().toString());
        runFor(1000);
        assertEquals("Done.", timer.getText().toString());
        // With no Play Store the update check fails at once; the main screen follows 4 s later.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // At 4000 ms in all, the main screen is started and the splash is finishing.
        runFor(1000);
        assertEquals(MainActivity.class.getName(), mainActivityStartedBy(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void appliesTheSavedLanguage() {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.navigation.bar", 0).edit().putString("pref_Language", "tr").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("tr", splash.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void answersUpdateAndPermissionResults() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 5000 ms covers the first start of the main screen. That start is taken here, so the next
        // check sees only the start caused by the result.
        runFor(5000);
        mainActivityStartedBy(splash);

        // The end of an update flow (request 101) also leads to the main screen, 4 s later.
        splash.onActivityResult(101, 0, null);
        runFor(4000);
        assertEquals(MainActivity.class.getName(), mainActivityStartedBy(splash));

        String[] two = {"a", "b"};
        // Request 1 with both results 0 gives the granted toast. A -1 in the second place gives
        // the denied toast.
        splash.onRequestPermissionsResult(1, two, new int[] {0, 0});
        assertEquals("Permission Granted, Now you can access Write External Storage.", ShadowToast.getTextOfLatestToast());
        splash.onRequestPermissionsResult(1, two, new int[] {0, -1});
        assertEquals("Permission Denied, You cannot access Write External Storage.", ShadowToast.getTextOfLatestToast());

        SplashActivity denied = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Request 2 with only the second result at -1 leaves the activity running. With the first
        // result at -1, it shows the need-storage toast built with the app name, and the activity
        // finishes.
        denied.onRequestPermissionsResult(2, two, new int[] {0, -1});
        assertFalse(denied.isFinishing());
        denied.onRequestPermissionsResult(2, two, new int[] {-1, 0});
        assertEquals(denied.getString(R.string.toast_need_storage_permission, denied.getString(R.string.app_name)), ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());
    }
}
