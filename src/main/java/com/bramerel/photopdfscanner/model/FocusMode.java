/*
 * Two focus modes, each carrying a numeric code and a display label that toString returns.
 */
package com.bramerel.photopdfscanner.model;

public enum FocusMode {

    AUTO(0, "Auto"),
    TOUCH(1, "Touch");

    private String label;
    private int code;

    FocusMode(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
