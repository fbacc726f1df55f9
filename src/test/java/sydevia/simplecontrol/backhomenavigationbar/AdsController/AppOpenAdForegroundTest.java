/*
 * Drives the app-open ad through the app's real startup. The startup provider is set up, the
 * splash activity is launched, and the test counts the "shown over" lines that MyApplication logs.
 * One line must appear as soon as the splash is set up, and a second one after 3000 ms of
 * main-looper time.
 */
package sydevia.simplecontrol.backhomenavigationbar.AdsController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.startup.InitializationProvider;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sydevia.simplecontrol.backhomenavigationbar.activities.SplashActivity;

/**
 * Runs in a JVM of its own (pom.xml): ProcessLifecycleOwner is a process-wide singleton.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdForegroundTest {

    /**
     * Returns the messages logged under MyApplication's tag, in order. Failures to show log there
     * too, so an error message would also make the list differ.
     */
    private static List<String> adLogs() {
        return ShadowLog.getLogsForTag("MyApplication").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void showsTheAdWhenTheAppComesToTheForegroundAndAtTheSplashEnd() {
        // The device sets up the manifest's provider before the app's first activity.
        Robolectric.setupContentProvider(InitializationProvider.class, "sydevia.simplecontrol.backhomenavigationbar.androidx-startup");
        // Runs the work posted during provider setup, so an ad is loaded before the splash starts
        // and can be shown on its first start.
        shadowOf(Looper.getMainLooper()).idle();

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(List.of("App-open ad shown over activities.SplashActivity"), adLogs());

        // After 3000 ms of looper time a second show has been logged, again over the splash
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(List.of("App-open ad shown over activities.SplashActivity",
                "App-open ad shown over activities.SplashActivity"), adLogs());
    }
}
