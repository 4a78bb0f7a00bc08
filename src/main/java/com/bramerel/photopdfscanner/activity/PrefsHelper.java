/*
 * Looks up string settings by key in a single preferences file opened at construction, and reopens
 * the file only when the handle is missing.
 */
package com.bramerel.photopdfscanner.activity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads string settings from the "pdf_pref" file opened in private mode. The public
 * fields hold the key names.
 */
public final class PrefsHelper {
    private Context context;
    private SharedPreferences prefs;
    public String sortNotesKey = "sortnotes";
    public String sortOrderNotesKey = "sortordernotes";
    public String sortGroupKey = "sortgroup";
    public String sortOrderGroupKey = "sortordergroup";
    public String layNoteKey = "laynote";
    public String layGroupKey = "laygroup";
    public String tagKey = "tag";
    public String volumeClickKey = "volumeClick";

    public PrefsHelper(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("pdf_pref", Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored string for key, or value when the key is absent. A missing handle is
     * reopened from the context passed in here, not the one kept from construction.
     */
    public final String getString(Context context, String key, String value) {
        if (this.prefs == null) {
            this.prefs = context.getSharedPreferences("pdf_pref", Context.MODE_PRIVATE);
        }
        return this.prefs.getString(key, value);
    }
}
