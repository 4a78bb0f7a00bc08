/*
 * Carries one picture path through a Parcel, the form in which the image picker hands its results
 * back in an intent extra. The path is the only state that is written and read.
 */
package com.bramerel.photopdfscanner.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture handed back by the image picker.
 */
public class ImageItem implements Parcelable {

    public String path;

    public ImageItem(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only the path is written, and createFromParcel reads it back in the same order. A new
        // field has to be added to both sides together.
        parcel.writeString(path);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel parcel) {
            return new ImageItem(parcel.readString());
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
