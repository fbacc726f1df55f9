package sydevia.simplecontrol.backhomenavigationbar.activities;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import adapters.ThemeListAdapter;
import sydevia.simplecontrol.backhomenavigationbar.R;
import sydevia.simplecontrol.backhomenavigationbar.services.ThemeServices;

public class ThemeSelectActivity extends AppCompatActivity {
    private long lastBackPressTime = 0;
    private Toast toast;
    /**
     * The three arrays are parallel: one index is one theme's back, home and recent images. They
     * must keep equal length and order.
     * They are the bar's own arrays, so the index a row saves picks the same icons in ThemeServices.
     */
    public static int[] Int_Images_back = ThemeServices.Int_Images_back;
    public static int[] Int_Images_home = ThemeServices.Int_Images_home;
    public static int[] Int_Images_recent = ThemeServices.Int_Images_recent;
    ListView listView;

    @Override
    public void onBackPressed() {
        // A second press within 4000 ms exits. Since the time starts at 0, the first press always
        // shows the hint.
        if (this.lastBackPressTime < System.currentTimeMillis() - 4000) {
            this.toast = Toast.makeText(this, getString(R.string.alert_exit), Toast.LENGTH_SHORT);
            this.toast.show();
            this.lastBackPressTime = System.currentTimeMillis();
            return;
        }
        if (this.toast != null) {
            // Cancels the hint toast so it does not outlive the screen.
            this.toast.cancel();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ThemeListAdapter adapter = new ThemeListAdapter(this, Int_Images_back, Int_Images_home, Int_Images_recent);
        setContentView(R.layout.activity_selection_theme);
        this.listView = findViewById(R.id.list_icon);
        this.listView.setAdapter(adapter);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation skips the double-press confirmation by calling the superclass directly.
        super.onBackPressed();
        return true;
    }
}
