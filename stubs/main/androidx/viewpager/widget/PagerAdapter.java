// Stand-in for AndroidX PagerAdapter: the pages a ViewPager shows, made and destroyed on demand.
package androidx.viewpager.widget;

import android.view.View;

public abstract class PagerAdapter {
    public abstract int getCount();

    /** Makes page `position`, adds its view to the container and returns its key. */
    public abstract Object instantiateItem(View container, int position);

    /** Destroys page `position`, whose key is `object`. */
    public abstract void destroyItem(View container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);
}
