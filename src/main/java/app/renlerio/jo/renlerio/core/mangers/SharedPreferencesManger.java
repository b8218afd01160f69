/*
 * Reads and writes strings, booleans and ints in one private preferences file named by
 * PREFERENCES_NAME. Every instance opens the same file through App's context. Values written by
 * one instance are visible to all others.
 */
package app.renlerio.jo.renlerio.core.mangers;

import android.content.Context;
import android.content.SharedPreferences;

import app.renlerio.jo.renlerio.core.App;

/**
 * Thin wrapper over the app's one preferences file; the Context comes from App, so it can be
 * created with no arguments once the application has started.
 */
public class SharedPreferencesManger {
    private static final String PREFERENCES_NAME = "renlerio_preferences";
    private final SharedPreferences sharedPreferences;

    public SharedPreferencesManger() {
        // App.getContext() must already be set, so no instance can be built before the application
        // starts.
        sharedPreferences = App.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String GetStringPreferences(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void SetStringPreferences(String key, String value) {
        // apply() changes the in-memory values at once and writes to disk in the background, so a
        // get right after a set sees the new value.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public boolean GetBooleanPreferences(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void SetBooleanPreferences(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public int GetIntPreferences(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public void SetIntPreferences(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void clearPreference() {
        // Removes every key in this file, not only the ones one caller wrote.
        sharedPreferences.edit().clear().apply();
    }
}
