/*
 * Robolectric tests that drive the navigation-bar accessibility service through its settings and
 * check the overlay window it adds. Each test writes preferences first, then calls connect() to
 * create and connect the service, or update() to make a running service redraw. The helpers read
 * back what the window manager holds: the single bar layout, its three buttons' order and images,
 * and its window parameters. Clicks and long clicks on the buttons are checked through the
 * shadow's recorded global actions, the saved preferences, the notification manager and toasts.
 */
package sydevia.simplecontrol.backhomenavigationbar.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sydevia.simplecontrol.backhomenavigationbar.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeServicesTest {
    /**
     * The tests put their settings in this preferences file, and the service must read the same
     * file for them to take effect.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.navigation.bar", 0);
    private ThemeServices service;

    /** Builds the service and connects it, as the host does once the user turns it on. */
    private void connect() {
        // setupService builds the service and runs its create step, so onServiceConnected comes
        // after it as on a device.
        service = Robolectric.setupService(ThemeServices.class);
        service.onServiceConnected();
    }

    private void update() {
        // Sends a start command with the action "guncelle", which the tests expect to make the
        // service redraw from the current preferences.
        service.onStartCommand(new Intent("guncelle"), 0, 0);
    }

    private List<View> shownViews() {
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists every view still added to this window manager, so a removed bar
        // disappears from the list.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    private LinearLayout bar() {
        List<View> views = shownViews();
        // Exactly one view must be shown, so a bar left over from an earlier draw fails here
        // rather than passing.
        assertEquals(1, views.size());
        return (LinearLayout) views.get(0);
    }

    private static int[] buttonIds(LinearLayout bar) {
        return new int[] {bar.getChildAt(0).getId(), bar.getChildAt(1).getId(), bar.getChildAt(2).getId()};
    }

    private static int image(LinearLayout bar, int id) {
        // Gives the resource id the button's drawable was created from, so images compare as
        // resource ids.
        return shadowOf(((ImageButton) bar.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Checks the bar's window: width, height and gravity, and its buttons' orientation. */
    private void assertPlaced(int width, int height, int gravity, int orientation) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bar().getLayoutParams();
        // Every placement is checked with the same window type, whatever the position.
        assertEquals(2038, params.type);
        assertEquals(Arrays.asList(width, height, gravity, orientation),
                Arrays.asList(params.width, params.height, params.gravity, bar().getOrientation()));
    }

    @Test
    public void drawsTheBarFromThePrefsAndPerformsGlobalActions() {
        prefs.edit().putInt("pref_IconPosition", 3).putInt("pref_PrefNavSize", 120).putInt("pref_PrefNavTransparency", 55).commit();
        connect();

        LinearLayout bar = bar();
        assertPlaced(-1, 120, 80, LinearLayout.HORIZONTAL);
        assertArrayEquals(new int[] {R.id.recent, R.id.home, R.id.back}, buttonIds(bar));
        assertEquals(200, bar.getBackground().getAlpha());
        assertEquals(R.drawable.mazu_purple, image(bar, R.id.back));
        assertEquals(R.drawable.mazu_purple_logo, image(bar, R.id.home));
        assertEquals(R.drawable.mazu_recent_purple, image(bar, R.id.recent));

        bar.findViewById(R.id.back).performClick();
        bar.findViewById(R.id.home).performClick();
        bar.findViewById(R.id.recent).performClick();
        // Back, home and recent clicks must report global actions 1, 2 and 3 in that order.
        assertEquals(Arrays.asList(1, 2, 3), shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void placesTheBarByPositionWithBackFirstAndDefaultIcons() {
        prefs.edit().putBoolean("pref_BackButtonPos", true).putBoolean("pref_NavIcon", true).commit();
        connect();
        assertArrayEquals(new int[] {R.id.back, R.id.home, R.id.recent}, buttonIds(bar()));
        assertEquals(R.drawable.ic_default_back, image(bar(), R.id.back));
        assertEquals(R.drawable.ic_default_home, image(bar(), R.id.home));
        assertEquals(R.drawable.ic_default_recent, image(bar(), R.id.recent));

        // A running service takes a new position only after update(); the preference change alone
        // does not move the bar.
        prefs.edit().putInt("pref_NavPosition", 1).commit();
        update();
        assertPlaced(10, -1, 8388613, LinearLayout.VERTICAL);
        prefs.edit().putInt("pref_NavPosition", 2).commit();
        update();
        assertPlaced(10, -1, 8388611, LinearLayout.VERTICAL);
        prefs.edit().putInt("pref_NavPosition", 3).commit();
        update();
        assertPlaced(-1, 10, 48, LinearLayout.HORIZONTAL);
    }

    @Test
    public void longPressesMoveTheBar() {
        prefs.edit().putBoolean("pref_PrefLongPress_Location", true).commit();
        connect();

        // With no position saved, a long press on recent saves 2; home then moves 2 to 0 and 0 to
        // 3, and back moves 3 to 1.
        bar().findViewById(R.id.recent).performLongClick();
        assertEquals(2, prefs.getInt("pref_NavPosition", -1));
        // Each saved position must also be drawn at once, with the same window parameters that
        // update() gives for that position.
        assertPlaced(10, -1, 8388611, LinearLayout.VERTICAL);
        bar().findViewById(R.id.home).performLongClick();
        assertEquals(0, prefs.getInt("pref_NavPosition", -1));
        bar().findViewById(R.id.home).performLongClick();
        assertEquals(3, prefs.getInt("pref_NavPosition", -1));
        assertPlaced(-1, 10, 48, LinearLayout.HORIZONTAL);
        bar().findViewById(R.id.back).performLongClick();
        assertEquals(1, prefs.getInt("pref_NavPosition", -1));
        assertPlaced(10, -1, 8388613, LinearLayout.VERTICAL);
    }

    @Test
    public void longPressHidesTheBarUntilTheNotificationIsTapped() {
        prefs.edit().putBoolean("pref_PrefLongPress_Hide", true).commit();
        connect();

        bar().findViewById(R.id.home).performLongClick();
        // With hiding on, the long press takes the bar off the screen and posts one notification
        // whose text is str14.
        assertTrue(shownViews().isEmpty());
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals(service.getString(R.string.str14), notification.extras.getString(Notification.EXTRA_TEXT));

        // Replaying the notification's saved intent into onStartCommand must show the bar again,
        // which bar() then asserts.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        service.onStartCommand(tap, 0, 0);
        bar();
    }

    @Test
    public void showsNoBarForAnUnknownThemeAndTakesItOffWhenStopped() {
        prefs.edit().putInt("pref_IconPosition", 29).commit();
        connect();
        assertTrue(shownViews().isEmpty());
        // An unknown theme value draws no bar and shows a toast that contains the value, here 29.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("29"));

        prefs.edit().putInt("pref_IconPosition", 0).commit();
        update();
        bar();
        // A failed redraw over a shown bar must not keep the next one from showing.
        prefs.edit().putInt("pref_IconPosition", 29).commit();
        update();
        assertTrue(shownViews().isEmpty());
        prefs.edit().putInt("pref_IconPosition", 0).commit();
        update();
        bar();
        // onInterrupt takes the bar away, a new onServiceConnected draws it again, and onDestroy
        // takes it away for good.
        service.onInterrupt();
        assertTrue(shownViews().isEmpty());
        service.onServiceConnected();
        bar();
        service.onDestroy();
        assertTrue(shownViews().isEmpty());
    }
}
