// Stand-in for Glide's RequestManager: makes a request for a file, a path or a drawable resource.
package com.bumptech.glide;

import java.io.File;

public class RequestManager {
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
