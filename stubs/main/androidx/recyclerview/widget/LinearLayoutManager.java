// Stand-in for AndroidX LinearLayoutManager: tells a RecyclerView to show its items in one horizontal or vertical line.
package androidx.recyclerview.widget;

public class LinearLayoutManager {
    final int orientation;
    final int spans;

    /** 0 horizontal, 1 vertical. */
    public LinearLayoutManager(int orientation) {
        this(orientation, 1);
    }

    LinearLayoutManager(int orientation, int spans) {
        this.orientation = orientation;
        this.spans = spans;
    }
}
