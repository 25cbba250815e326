/*
 * Wraps one SharedPreferences file so that puts and removes gather in a single editor, created on
 * the first write and applied by save().
 */
package stellar.kit.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes one SharedPreferences file: the app's default one, or a named one. Writes are
 * collected and stored by save().
 */
public class PreferencesEditor {

    private final SharedPreferences preferences;
    /**
     * The pending batch; null when nothing is waiting to be saved.
     */
    private SharedPreferences.Editor editor;

    public PreferencesEditor(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public PreferencesEditor(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Reads see only saved values: a put that has not been saved yet is not returned.
     */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void put(String key, String value) {
        edit().putString(key, value);
    }

    public void put(String key, boolean value) {
        edit().putBoolean(key, value);
    }

    public void remove(String key) {
        edit().remove(key);
    }

    /**
     * apply() updates memory at once and writes to disk in the background. Dropping the editor
     * makes the next write start a new batch, and save() with nothing pending does nothing.
     */
    public void save() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }
}
