/*
 * Calls MyApplication.showAdIfAvailable directly on Robolectric's application. Listener calls are
 * counted in an AtomicInteger and shows are counted by log lines under the MyApplication tag. One
 * test checks that with no ad yet the listener runs at once. The other checks that a second call
 * during a show is ignored, that the listener runs when the ad closes, and that a next ad is ready
 * after that.
 */
package sydevia.simplecontrol.backhomenavigationbar.AdsController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    /**
     * The cast relies on Robolectric creating MyApplication as the app's Application, so its
     * onCreate has already asked for the first ad.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * get() without setup leaves the activity uncreated. showAdIfAvailable needs it only as the
     * target of show and for the class name in the log.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final AtomicInteger completed = new AtomicInteger();

    @Test
    public void withNoAdLoadedCompletesAtOnce() {
        // The ad that onCreate asked for has not arrived yet.
        app.showAdIfAvailable(activity, completed::incrementAndGet);
        assertEquals(1, completed.get());
        assertEquals(0, ShadowLog.getLogsForTag("MyApplication").size());
    }

    @Test
    public void showsOneAdAtATimeAndCompletesWhenItCloses() {
        shadowOf(Looper.getMainLooper()).idle();
        app.showAdIfAvailable(activity, completed::incrementAndGet);
        app.showAdIfAvailable(activity, completed::incrementAndGet);
        // The second call returns at once because an ad is already showing, so only one line is
        // logged and no listener has run yet.
        assertEquals(1, ShadowLog.getLogsForTag("MyApplication").size());
        assertEquals(0, completed.get());

        // Idling lets the shown ad close, so the listener runs once and the next ad is requested.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, completed.get());
        // The next ad is loaded for the next chance.
        app.showAdIfAvailable(activity, completed::incrementAndGet);
        assertEquals(2, ShadowLog.getLogsForTag("MyApplication").size());
    }
}
