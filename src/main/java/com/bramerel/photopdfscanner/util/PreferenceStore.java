/*
 * Thin wrapper over one private SharedPreferences file opened from an activity, with helpers for
 * int and string values.
 */
package com.bramerel.photopdfscanner.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {

    private static PreferenceStore instance = null;
    public SharedPreferences preferences;
    public String tagKey = "tag";

    public PreferenceStore(Activity activity, String key) {
        preferences = activity.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public final int saveInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // commit writes synchronously and its boolean result is ignored; the method returns 0 in
        // every case.
        editor.commit();
        return 0;
    }

    public final String getString(Context context, String key, String defaultValue) {
        if (preferences == null)
            preferences = context.getSharedPreferences("pdf_pref", Context.MODE_PRIVATE);

        return preferences.getString(key, defaultValue);
    }

    public final void putString(Context context, String key, String value) {
        if (preferences == null)
            preferences = context.getSharedPreferences("appname_prefs", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply writes asynchronously, unlike the commit in saveInt.
        editor.apply();
    }
}
