package np.com.ozi.theawesomenesstrainingapp.utils;

import android.content.Context;

/**
 * The app's settings and screen state, kept as text in one SharedPreferences file so that what
 * one screen saves another reads.
 */
public class PreferenceUtils {

    private static final String PREFERENCES_FILE = "tat_preferences";

    public static String getPreference(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)
                .getString(key, defaultValue);
    }

    public static void setPreference(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }
}
