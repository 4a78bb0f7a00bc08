// Stand-in for Picasso's main class, holding the enum of where a loaded bitmap came from.
package com.b.a;

public class t {
    public enum d {
        MEMORY, DISK
    }
}
