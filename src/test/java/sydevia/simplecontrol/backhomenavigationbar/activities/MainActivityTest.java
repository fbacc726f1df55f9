/*
 * Tests MainActivity with its real layout and Robolectric's preferences. Each click, and each seek
 * change made by the user, must write its key and start ThemeServices with "guncelle". The theme
 * button and back must open their screens. Restored values must be shown without starting any
 * service. The last test checks only that ExitActivity's content begins with a TextView showing
 * the app name.
 */
package sydevia.simplecontrol.backhomenavigationbar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sydevia.simplecontrol.backhomenavigationbar.R;
import sydevia.simplecontrol.backhomenavigationbar.services.ThemeServices;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Mode 0 is Context.MODE_PRIVATE, and the file name matches the one MainActivity uses, so the
     * test reads what the activity wrote.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.navigation.bar", 0);

    /**
     * Takes the next started service and checks it. It is called once after each change, so a
     * change that started no service leaves null here and the test fails on getComponent.
     */
    private void assertBarUpdated(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedService();
        assertEquals(ThemeServices.class.getName(), intent.getComponent().getClassName());
        assertEquals("guncelle", intent.getAction());
    }

    @Test
    public void savesEachSettingAndUpdatesTheBar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.<RadioButton>findViewById(R.id.position_top).performClick();
        // position_top is the fourth radio button, so it is saved as 3.
        assertEquals(3, prefs.getInt("pref_NavPosition", 0));
        assertBarUpdated(main);
        SeekBar size = main.findViewById(R.id.nav_size);
        // The listener is called directly with fromUser true, as a drag would call it, so 120 is
        // stored.
        shadowOf(size).getOnSeekBarChangeListener().onProgressChanged(size, 120, true);
        assertEquals(120, prefs.getInt("pref_PrefNavSize", 0));
        assertBarUpdated(main);
        SeekBar transparency = main.findViewById(R.id.nav_transparency);
        shadowOf(transparency).getOnSeekBarChangeListener().onProgressChanged(transparency, 55, true);
        assertEquals(55, prefs.getInt("pref_PrefNavTransparency", 0));
        assertBarUpdated(main);
        String[] keys = {"pref_PrefLongPress_Location", "pref_PrefLongPress_Hide", "pref_BackButtonPos", "pref_NavIcon"};
        int[] ids = {R.id.long_press_location, R.id.long_press_hide, R.id.back_button_pos, R.id.nav_icon};
        // Each box starts unchecked, so one click checks it and saves true under the key at the
        // same index.
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertTrue(keys[i], prefs.getBoolean(keys[i], false));
            assertBarUpdated(main);
        }

        main.findViewById(R.id.choose_theme).performClick();
        assertEquals(ThemeSelectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Back is called directly. It starts ExitActivity instead of finishing.
        main.onBackPressed();
        assertEquals(ExitActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheSavedSettingsWithoutSavingThem() {
        // commit writes synchronously, so the values are in place before the activity's onResume
        // reads them.
        prefs.edit().putInt("pref_NavPosition", 2).putInt("pref_PrefNavTransparency", 200).putBoolean("pref_BackButtonPos", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(main.<RadioButton>findViewById(R.id.position_left).isChecked());
        // pref_PrefNavSize was not saved, so the size bar shows the default of 10.
        assertEquals(10, main.<SeekBar>findViewById(R.id.nav_size).getProgress());
        // setProgress clamps to the bar's max, so reading back 200 also shows that the max is at
        // least 200.
        assertEquals(200, main.<SeekBar>findViewById(R.id.nav_transparency).getProgress());
        assertTrue(main.<CheckBox>findViewById(R.id.back_button_pos).isChecked());
        assertFalse(main.<CheckBox>findViewById(R.id.nav_icon).isChecked());
        // null shows that filling the controls started no service and so saved nothing.
        assertNull(shadowOf(main).getNextStartedService());
    }

    @Test
    public void exitScreenShowsItsLayout() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        ViewGroup content = exit.findViewById(android.R.id.content);
        // Only the first child of the content frame is checked: a TextView that holds the app
        // name.
        assertEquals(exit.getString(R.string.app_name), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
