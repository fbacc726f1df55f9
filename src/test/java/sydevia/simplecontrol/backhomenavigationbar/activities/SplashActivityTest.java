package sydevia.simplecontrol.backhomenavigationbar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sydevia.simplecontrol.backhomenavigationbar.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void countsDownThenOpensTheMainScreen() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        TextView timer = splash.findViewById(R.id.timer);
        System.out.println("after setup: " + timer.getText());
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            System.out.println("t" + i + ": " + timer.getText() + " finishing=" + splash.isFinishing());
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println(next);
    }
}
