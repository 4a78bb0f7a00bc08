/*
 * Lists filter choices as thumbnails with names and keeps one of them highlighted. During binding,
 * selectedPosition decides which row is highlighted. A tap reports the FilterItem to the
 * FilterListener, highlights the tapped row at once, records its position and rebinds only the
 * previously selected row, so that row loses its border and colored text. The filter list is kept
 * as given and is not changed here.
 */
package com.bramerel.photopdfscanner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.photopdfscanner.R;
import com.bramerel.photopdfscanner.customviews.RoundImageView;
import com.bramerel.photopdfscanner.model.FilterItem;
import com.bramerel.photopdfscanner.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public final class FilterAdapter extends RecyclerView.Adapter {

    Context context;
    public List<FilterItem> filters;
    /**
     * Starts at 0, so the first filter shows as selected before any tap.
     */
    public int selectedPosition = 0;
    public final FilterListener listener;

    public FilterAdapter(Context context, ArrayList<FilterItem> filterItems, FilterListener listener) {
        this.context = context;
        this.filters = filterItems;
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_filter_layout, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final FilterViewHolder filterViewHolder = (FilterViewHolder) viewHolder;
        FilterItem filterItem;
        filterItem = filters.get(position);
        Log.i("filter", filterItem.name);
        // When an item has no thumbnail, the image view keeps whatever bitmap it already shows.
        if (filterItem.thumbnail != null) {
            filterViewHolder.thumbnail.setImageBitmap(filterItem.thumbnail);
        }
        // opaque black for items that are not selected
        int defaultTextColor = Color.BLACK;
        // The selected row gets the round border and primary-color text. Every other row has its
        // background cleared and its text set to black, which is needed because a holder rebound
        // from a selected row would otherwise keep the highlight.
        if (position == this.selectedPosition) {
            filterViewHolder.thumbnail.setBackground(this.context.getResources().getDrawable(R.drawable.border_round));
            filterViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            filterViewHolder.thumbnail.setBackground(null);
            filterViewHolder.nameText.setTextColor(defaultTextColor);
        }
        // Each space becomes a line break, so a two-word name such as "Black White" shows on two
        // lines.
        filterViewHolder.nameText.setText(filterItem.name.replace(" ", "\n"));
        filterViewHolder.container.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                FilterAdapter.this.listener.onFilterSelected(filterItem);
                int previousPosition = FilterAdapter.this.selectedPosition;
                new FrameLayout.LayoutParams(DisplayUtils.toPixels(filterViewHolder.checkBox.getContext(), 70), DisplayUtils.toPixels(filterViewHolder.checkBox.getContext(), 110));
                filterViewHolder.thumbnail.setBackground(FilterAdapter.this.context.getResources().getDrawable(R.drawable.border_round));
                filterViewHolder.nameText.setTextColor(FilterAdapter.this.context.getResources().getColor(R.color.colorPrimary));
                // The holder's current position is read here, not the bound position, because items
                // may have moved since binding.
                FilterAdapter.this.selectedPosition = filterViewHolder.getAdapterPosition();
                // Only the old row is rebound, since the tapped row was already restyled above.
                // For example, with row 0 selected, tapping row 3 sets selectedPosition to 3 and
                // rebinds row 0, which now fails the position check and returns to the unselected
                // style. If the tapped row is already the selected one, the rebind keeps its
                // highlight.
                FilterAdapter.this.notifyItemChanged(previousPosition);
            }
        });
    }

    @Override
    public final int getItemCount() {
        return filters.size();
    }

    /**
     * Receives the FilterItem of each tapped row, before the highlight is moved.
     */
    public interface FilterListener {
        void onFilterSelected(FilterItem filterItem);
    }

    public final class FilterViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        RoundImageView thumbnail;
        TextView nameText;
        ImageView checkBox;

        public FilterViewHolder(View item) {

            super(item);
            thumbnail = item.findViewById(R.id.filter_iv);
            nameText = item.findViewById(R.id.filter_name);
            checkBox = item.findViewById(R.id.check_box);
            container = item.findViewById(R.id.container);
        }

    }
}
