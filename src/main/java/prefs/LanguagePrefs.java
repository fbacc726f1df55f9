package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The language the app is shown in, kept with the app's other settings; "" while none is saved.
 */
public class LanguagePrefs {
    private final SharedPreferences prefs;

    public LanguagePrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences("com.navigation.bar", 0);
    }

    public String getLanguage() {
        return prefs.getString("pref_Language", "");
    }
}
