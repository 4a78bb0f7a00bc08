// Stand-in for AppCompat's Toolbar: android.widget.Toolbar, with the menu-click listener type this app implements.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    /** Taken by the inherited setOnMenuItemClickListener, which hands it the toolbar's menu clicks. */
    public interface OnMenuItemClickListener extends android.widget.Toolbar.OnMenuItemClickListener {
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
