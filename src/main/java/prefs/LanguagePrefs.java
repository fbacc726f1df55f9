package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The language the app is shown in, kept with the app's other settings; "" while none is saved.
 */
public class LanguagePrefs {
    private final SharedPreferences prefs;

    public LanguagePrefs(Context context) {
        // This is the same preferences file that MainActivity and the theme list write to.
        prefs = context.getSharedPreferences("com.navigation.bar", Context.MODE_PRIVATE);
    }

    public String getLanguage() {
        return prefs.getString("pref_Language", "");
    }
}
