// Stand-in for AppCompat's drawer toggle: told by DrawerLayout when its drawer opens (a) and closes (b).
package androidx.appcompat.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle {
    private final Activity activity;
    /** Whether the app set its own up indicator (it never does). */
    public boolean d;
    /** The up indicator. */
    public Drawable b;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
    }

    /** The drawer opened. */
    public void a(View drawerView) {
    }

    /** The drawer closed. */
    public void b(View drawerView) {
    }

    /** syncState: the app's toolbar draws its own navigation icon, so there is no indicator to sync. */
    public void a() {
    }

    /** The theme's up indicator. */
    public Drawable b() {
        TypedArray attrs = activity.obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
        Drawable drawable = attrs.getDrawable(0);
        attrs.recycle();
        return drawable;
    }
}
