// Stand-in for Glide's entry point and request manager: makes a request for a file, a path or a drawable resource.
package com.bumptech.glide;

import android.content.Context;

import java.io.File;

public class Glide {
    public static Glide with(Context context) {
        return new Glide();
    }

    public static Glide a(Context context) {
        return new Glide();
    }

    public RequestBuilder load(File file) {
        return new RequestBuilder(file);
    }

    public RequestBuilder load(String path) {
        return new RequestBuilder(path);
    }

    public RequestBuilder load(Integer resId) {
        return new RequestBuilder(resId);
    }
}
