/*
 * Ties each control on the settings screen to a key in the "com.navigation.bar" preferences.
 * onCreate finds each view and attaches a listener, and onResume fills every control from the
 * saved values. Each user change goes through save, which applies the edit and then starts
 * ThemeServices with "guncelle". The view fields are set only in onCreate, so onResume depends on
 * the lifecycle having run onCreate first. Back opens ExitActivity instead of finishing.
 */
package sydevia.simplecontrol.backhomenavigationbar.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import sydevia.simplecontrol.backhomenavigationbar.R;
import sydevia.simplecontrol.backhomenavigationbar.services.ThemeServices;

/**
 * The bar's settings, one control each, saved to the preferences that ThemeServices reads.
 * Only the user's own changes are saved, so showing the saved values writes nothing.
 */
public class MainActivity extends AppCompatActivity {
    SharedPreferences prefs;
    RadioGroup positionGroup;
    SeekBar sizeBar;
    SeekBar transparencyBar;
    CheckBox longPressLocation;
    CheckBox longPressHide;
    CheckBox backButtonPos;
    CheckBox navIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = getSharedPreferences("com.navigation.bar", MODE_PRIVATE);
        positionGroup = findViewById(R.id.nav_position);
        // The buttons stand in position order: bottom 0, right 1, left 2, top 3.
        for (int i = 0; i < positionGroup.getChildCount(); i++) {
            // The index is copied into a final local because the lambda must capture a value that
            // does not change. The child's index is the number that gets saved.
            final int position = i;
            // Clicks are caught on each child rather than through the group's checked-change
            // listener, so the setChecked call in onResume saves nothing.
            positionGroup.getChildAt(i).setOnClickListener(view -> save(prefs.edit().putInt("pref_NavPosition", position)));
        }
        // Dragging the size bar to 120 stores 120 under pref_PrefNavSize and restarts the service.
        // The transparency bar works the same way under its own key.
        sizeBar = bindSeekBar(R.id.nav_size, "pref_PrefNavSize");
        transparencyBar = bindSeekBar(R.id.nav_transparency, "pref_PrefNavTransparency");
        longPressLocation = bindCheckBox(R.id.long_press_location, "pref_PrefLongPress_Location");
        longPressHide = bindCheckBox(R.id.long_press_hide, "pref_PrefLongPress_Hide");
        backButtonPos = bindCheckBox(R.id.back_button_pos, "pref_BackButtonPos");
        navIcon = bindCheckBox(R.id.nav_icon, "pref_NavIcon");
        findViewById(R.id.choose_theme).setOnClickListener(view -> startActivity(new Intent(this, ThemeSelectActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume: the bar's long-press may have moved it meanwhile.
        ((RadioButton) positionGroup.getChildAt(prefs.getInt("pref_NavPosition", 0))).setChecked(true);
        // When nothing is saved, size shows 10, transparency 0, and every check box is off.
        sizeBar.setProgress(prefs.getInt("pref_PrefNavSize", 10));
        transparencyBar.setProgress(prefs.getInt("pref_PrefNavTransparency", 0));
        longPressLocation.setChecked(prefs.getBoolean("pref_PrefLongPress_Location", false));
        longPressHide.setChecked(prefs.getBoolean("pref_PrefLongPress_Hide", false));
        backButtonPos.setChecked(prefs.getBoolean("pref_BackButtonPos", false));
        navIcon.setChecked(prefs.getBoolean("pref_NavIcon", false));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished here. ExitActivity is started on
        // top of it.
        startActivity(new Intent(this, ExitActivity.class));
    }

    /**
     * Returns the found SeekBar after attaching a listener that writes its progress under key.
     */
    private SeekBar bindSeekBar(int id, final String key) {
        SeekBar seekBar = findViewById(id);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is false for setProgress calls such as those in onResume, so restoring
                // a value neither writes it back nor starts the service.
                if (fromUser) {
                    save(prefs.edit().putInt(key, progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return seekBar;
    }

    /**
     * Saves on click rather than on checked change, so setChecked in onResume writes nothing.
     */
    private CheckBox bindCheckBox(int id, final String key) {
        CheckBox checkBox = findViewById(id);
        // isChecked is read after the click has already toggled the box, so the saved value is the
        // new state.
        checkBox.setOnClickListener(view -> save(prefs.edit().putBoolean(key, checkBox.isChecked())));
        return checkBox;
    }

    /**
     * Saves the change; ThemeServices redraws a connected bar from the saved settings when it gets
     * "guncelle".
     */
    private void save(SharedPreferences.Editor change) {
        // apply updates this SharedPreferences object in memory at once and writes to disk in the
        // background. The edit is therefore visible to readers of it before the service starts.
        change.apply();
        startService(new Intent(this, ThemeServices.class).setAction("guncelle"));
    }
}
