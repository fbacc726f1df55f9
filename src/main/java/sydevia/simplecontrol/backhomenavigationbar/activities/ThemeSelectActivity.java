package sydevia.simplecontrol.backhomenavigationbar.activities;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import adapters.ThemeListAdapter;
import sydevia.simplecontrol.backhomenavigationbar.R;

public class ThemeSelectActivity extends AppCompatActivity {
    private long lastBackPressTime = 0;
    private Toast toast;
    /**
     * The three arrays are parallel: one index is one theme's back, home and recent images. They
     * must keep equal length and order.
     */
    public static int[] Int_Images_back = {R.drawable.sharingan_black, R.drawable.mazu_red, R.drawable.mazu_pink, R.drawable.mazu_purple, R.drawable.xigma_black, R.drawable.xigma_blue, R.drawable.danzo, R.drawable.piece_purple, R.drawable.piece_red, R.drawable.piece_yellow, R.drawable.char_purple, R.drawable.char_white, R.drawable.cr7_club, R.drawable.messi_islamic, R.drawable.messi_real, R.drawable.messibarsa, R.drawable.messisancho, R.drawable.poo, R.drawable.ramirez, R.drawable.cr_real, R.drawable.ronaldo_short, R.drawable.neymar_club, R.drawable.neymar_sancho, R.drawable.modric_face, R.drawable.modric_black, R.drawable.modric_purple, R.drawable.modric_red, R.drawable.modric_white, R.drawable.vinicius_black};
    public static int[] Int_Images_home = {R.drawable.sharingan_icon, R.drawable.mazu_logo, R.drawable.mazu_pink_logo, R.drawable.mazu_purple_logo, R.drawable.xigma_logo, R.drawable.xigma_logo_navbar, R.drawable.danzo_logo, R.drawable.app_icon_logo_purple, R.drawable.app_icon_logo_red, R.drawable.app_icon_logo_yellow, R.drawable.app_logo_purple, R.drawable.app_logo_white, R.drawable.cr7_club_logo, R.drawable.messi_islamic_logo, R.drawable.messi_real_logo, R.drawable.messi_barsa_logo, R.drawable.messi_alhilal_logo, R.drawable.poo_logo, R.drawable.ramirez_logo, R.drawable.real_madrid_cr9_logo1, R.drawable.ronaldo_icon, R.drawable.neymar_icon, R.drawable.neymar_icon_sancho, R.drawable.modric_logo, R.drawable.modric_logo_black, R.drawable.modric_logo_purple, R.drawable.modric_logo_red, R.drawable.modric_logo_white, R.drawable.vinicius_black_logo};
    public static int[] Int_Images_recent = {R.drawable.sharingan_lock, R.drawable.mazu_recent, R.drawable.mazu_recent_pink, R.drawable.mazu_recent_purple, R.drawable.xigma_recent, R.drawable.xigma_recent_blue, R.drawable.danzo_recent, R.drawable.piece_recent_purple, R.drawable.piece_recent_red, R.drawable.piece_recent_yellow, R.drawable.char_recent, R.drawable.char_recent_white, R.drawable.cr7_club_recent, R.drawable.messi_islamic_recent, R.drawable.messi_real_recent, R.drawable.messi_recent_barsa, R.drawable.messi_asancho_recent, R.drawable.poo_recent, R.drawable.ramirez_recent, R.drawable.cr_recent_real, R.drawable.ronaldo_recent, R.drawable.neymar_recent_club, R.drawable.neymar_recent_sancho, R.drawable.modric_recent, R.drawable.modric_recent_black, R.drawable.modric_recent_purple, R.drawable.modric_recent_red, R.drawable.modric_recent_white, R.drawable.vinicius_recent};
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
