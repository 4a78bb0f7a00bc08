// Stand-in for AndroidX GridLayoutManager: tells a RecyclerView to show its items in rows of spanCount columns.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(1, spanCount);
    }
}
