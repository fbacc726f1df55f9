/*
 * Checks ThemeSelectActivity's list and navigation. The list must offer 29 themes, each row
 * showing its entries from the three image arrays. Tapping a row must save its index and start
 * ThemeServices with "guncelle". The activity's arrays must equal those held by ThemeServices.
 * Back must need a second press to leave, with a toast on the first, while the up arrow finishes
 * at once.
 */
package sydevia.simplecontrol.backhomenavigationbar.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sydevia.simplecontrol.backhomenavigationbar.R;
import sydevia.simplecontrol.backhomenavigationbar.services.ThemeServices;

@RunWith(RobolectricTestRunner.class)
public class ThemeSelectActivityTest {

    /**
     * Returns the drawable resource id the row's ImageView was set from, read through
     * Robolectric's drawable shadow, so images are compared by id.
     */
    private static int imageOf(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheThemesAndPicksOne() {
        ThemeSelectActivity themes = Robolectric.buildActivity(ThemeSelectActivity.class).setup().get();
        ListView list = themes.findViewById(R.id.list_icon);
        assertEquals(29, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row. Row 0 must show the first
        // entry of each array.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(R.drawable.sharingan_black, imageOf(row, R.id.row_back));
        assertEquals(R.drawable.sharingan_icon, imageOf(row, R.id.row_home));
        assertEquals(R.drawable.sharingan_lock, imageOf(row, R.id.row_recent));

        // Clicking row 5 runs the listener that getView set for that position, so 5 is what gets
        // saved.
        list.getAdapter().getView(5, null, list).performClick();
        assertEquals(5, themes.getSharedPreferences("com.navigation.bar", 0).getInt("pref_IconPosition", 0));
        Intent update = shadowOf(themes).getNextStartedService();
        assertEquals(ThemeServices.class.getName(), update.getComponent().getClassName());
        assertEquals("guncelle", update.getAction());

        // The bar shows a theme by the numbers ThemeServices holds: the same drawables.
        assertArrayEquals(ThemeSelectActivity.Int_Images_back, ThemeServices.Int_Images_back);
        assertArrayEquals(ThemeSelectActivity.Int_Images_home, ThemeServices.Int_Images_home);
        assertArrayEquals(ThemeSelectActivity.Int_Images_recent, ThemeServices.Int_Images_recent);
    }

    @Test
    public void backLeavesOnASecondPressAndUpAtOnce() {
        ThemeSelectActivity themes = Robolectric.buildActivity(ThemeSelectActivity.class).setup().get();
        // The first press only shows the alert_exit toast and keeps the activity open.
        themes.onBackPressed();
        assertEquals(themes.getString(R.string.alert_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(themes.isFinishing());
        themes.onBackPressed();
        assertTrue(themes.isFinishing());

        ThemeSelectActivity up = Robolectric.buildActivity(ThemeSelectActivity.class).setup().get();
        // The manifest's parent gives the action bar its up arrow.
        assertTrue((up.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Navigating up finishes the activity straight away, with no toast.
        up.onSupportNavigateUp();
        assertTrue(up.isFinishing());
    }
}
