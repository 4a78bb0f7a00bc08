// Stand-in for AndroidX RecyclerView: a scrolling list or grid with a holder created and bound per adapter item.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {
    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter adapter;
    private LinearLayoutManager layout;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LinearLayoutManager layout) {
        this.layout = layout;
        fill();
    }

    /** Items appear and go without animation, so the animator has nothing to do. */
    public void setItemAnimator(DefaultItemAnimator animator) {
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.view = this;
        fill();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** Creates and binds a holder for every item, in rows of the layout's span count. */
    private void fill() {
        removeAllViews();
        holders.clear();
        if (adapter == null || layout == null) {
            return;
        }
        Context context = getContext();
        boolean across = layout.orientation == LinearLayout.HORIZONTAL;
        FrameLayout scroller = across ? new HorizontalScrollView(context) : new ScrollView(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(across ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        scroller.addView(list);
        addView(scroller);
        LinearLayout row = null;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewGroup parent = list;
            if (layout.spans > 1) {
                if (i % layout.spans == 0) {
                    row = new LinearLayout(context);
                    row.setWeightSum(layout.spans);
                    list.addView(row);
                }
                parent = new FrameLayout(context);
                row.addView(parent, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            parent.addView(holder.view);
            holders.add(holder);
            bind(i);
        }
    }

    private void bind(int position) {
        ViewHolder holder = holders.get(position);
        holder.position = position;
        adapter.onBindViewHolder(holder, position);
    }

    public abstract static class Adapter {
        /** The list showing this adapter, told when its data changes. */
        private RecyclerView view;

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return -1;
        }

        /** The whole data set changed. */
        public final void notifyDataSetChanged() {
            if (view != null) {
                view.fill();
            }
        }

        /** One item changed. */
        public final void notifyItemChanged(int position) {
            if (view != null) {
                view.bind(position);
            }
        }

        /** Holders are made afresh on every change here, so nothing depends on stable ids. */
        public void setHasStableIds(boolean hasStableIds) {
        }
    }

    public abstract static class ViewHolder {
        final View view;
        int position = -1;

        public ViewHolder(View itemView) {
            view = itemView;
        }

        /** The position this holder was last bound at. */
        public final int getAdapterPosition() {
            return position;
        }
    }
}
