/*
 * Describes one preference entry by key, default value and class, starting unloaded with no cached
 * value.
 */
package com.bramerel.photopdfscanner.model;

import android.content.SharedPreferences;

public final class PrefValue<T> {

    private boolean loaded = false;
    private T value;
    /**
     * Takes whatever the static sharedPreferences holds when the object is constructed, so that
     * field must be set before any PrefValue is created.
     */
    private SharedPreferences preferences = sharedPreferences;

    private T defaultValue;
    private Class type;
    private String key;

    public static SharedPreferences sharedPreferences;

    public PrefValue(String key, T defaultValue, Class cls) {
        this.key = key;
        this.type = cls;
        this.loaded = false;
        this.value = null;
        this.defaultValue = defaultValue;
    }
}
