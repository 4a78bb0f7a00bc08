// Stand-in for Picasso's main class, holding the enum of where a loaded bitmap came from.
package com.squareup.picasso;

public class Picasso {
    public enum LoadedFrom {
        MEMORY, DISK
    }
}
