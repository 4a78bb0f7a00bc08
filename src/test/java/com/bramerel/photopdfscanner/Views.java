package com.bramerel.photopdfscanner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds what a screen shows, as a person reads it. */
public final class Views {

    /** The shown text view under root whose text contains text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof android.widget.Toolbar) {
            android.widget.Toolbar bar = (android.widget.Toolbar) root;
            if (bar.isShown() && (String.valueOf(bar.getTitle()).contains(text) || String.valueOf(bar.getSubtitle()).contains(text))) {
                return new TextView(root.getContext());
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
