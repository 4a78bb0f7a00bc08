// Stand-in for AppCompat's drawer toggle: told by DrawerLayout when its drawer opens and closes.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle {
    private final Activity activity;
    /** Whether the app set its own up indicator (it never does). */
    public boolean mHasCustomUpIndicator;
    /** The up indicator. */
    public Drawable mHomeAsUpIndicator;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
    }

    /** The drawer opened. */
    public void onDrawerOpened(View drawerView) {
    }

    /** The drawer closed. */
    public void onDrawerClosed(View drawerView) {
    }

    /** The app's toolbar draws its own navigation icon, so there is no indicator to sync. */
    public void syncState() {
    }

    /** The theme's up indicator. */
    public Drawable getThemeUpIndicator() {
        TypedArray attrs = activity.obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
        Drawable drawable = attrs.getDrawable(0);
        attrs.recycle();
        return drawable;
    }
}
