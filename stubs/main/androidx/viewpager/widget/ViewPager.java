// Stand-in for AndroidX ViewPager: shows its adapter's current page, keeps neighbours within the offscreen limit, pages on a swipe.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class ViewPager extends FrameLayout {
    private final Map<Integer, Object> pages = new HashMap<>();
    private PagerAdapter adapter;
    private OnPageChangeListener listener;
    private int current;
    private int limit = 1;
    private float downX;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        current = 0;
        populate();
    }

    public void setCurrentItem(int item) {
        if (adapter != null) {
            item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        }
        boolean changed = item != current;
        current = item;
        populate();
        if (changed && listener != null) {
            listener.onPageSelected(item);
        }
    }

    public int getCurrentItem() {
        return current;
    }

    public void setOffscreenPageLimit(int limit) {
        this.limit = Math.max(1, limit);
        populate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Takes over a horizontal drag from the page's own views. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /** A swipe over a quarter of the width goes to the next page (leftwards) or the previous one. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > getWidth() / 4f) {
                setCurrentItem(current + (dx < 0 ? 1 : -1));
            }
        }
        return true;
    }

    /** Destroys pages beyond the limit, makes the missing ones within it and shows the current one only. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        pages.entrySet().removeIf(page -> {
            boolean drop = page.getKey() >= count || Math.abs(page.getKey() - current) > limit;
            if (drop) {
                adapter.destroyItem(this, page.getKey(), page.getValue());
            }
            return drop;
        });
        for (int i = Math.max(0, current - limit); i <= Math.min(count - 1, current + limit); i++) {
            if (!pages.containsKey(i)) {
                pages.put(i, adapter.instantiateItem(this, i));
            }
        }
        Object shown = pages.get(current);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(shown != null && adapter.isViewFromObject(child, shown) ? VISIBLE : GONE);
        }
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    /** A listener that does nothing until a subclass overrides what it needs. */
    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
        }
    }
}
