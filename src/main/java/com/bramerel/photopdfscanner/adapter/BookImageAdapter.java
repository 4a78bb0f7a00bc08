/*
 * Shows a list of images loaded from file paths, one row per path. Binding loads each file with
 * Glide and sets up two taps. Tapping the image opens ViewBookImages with the row index as
 * "book_id" and also stores that index in the static selectedBookId. Tapping the remove icon drops
 * the path from the list and redraws every row. The constructor keeps the caller's list object, so
 * removals change the caller's list too.
 */
package com.bramerel.photopdfscanner.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bramerel.photopdfscanner.R;
import com.bramerel.photopdfscanner.activity.ViewBookImages;
import com.bramerel.photopdfscanner.main.MyApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter class for storing and displaying the images.
 */
public final class BookImageAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    Context context;
    private MyApplication application;
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Index of the last image tapped, held statically so it can be read without an adapter
     * instance.
     */
    public static int selectedBookId;


    public BookImageAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.application = MyApplication.getInstance();
        this.inflater = LayoutInflater.from(context);
        this.imagePaths = imagePaths;
    }

    @Override
    public final int getItemViewType(int i) {
        // Each position gets its own view type, so a holder is never reused for a different
        // position.
        return i;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_book_data, parent, false);
        return new BookImageAdapter.ImageViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ImageViewHolder holder = (ImageViewHolder) viewHolder;
        String imagePath = imagePaths.get(position);
        Glide.with(context).load(new File(imagePath)).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectedBookId = position;
                Intent intent = new Intent(context, ViewBookImages.class);
                intent.putExtra("book_id", position);
                context.startActivity(intent);
            }
        });

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The captured position comes from the last bind. notifyDataSetChanged rebinds
                // every row, so the listeners pick up the shifted indices; for example, removing
                // index 1 of 3 makes the former index 2 rebind as 1.
                imagePaths.remove(position);
                notifyDataSetChanged();
                Log.i("viewReminData", imagePaths.size() + "");
            }
        });

    }

    @Override
    public final int getItemCount() {
        return this.imagePaths.size();
    }

    @Override
    public final long getItemId(int i) {
        // Item ids are simply the positions.
        return (long) i;
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView removeButton;
        public ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.ivMainImage);
            this.removeButton = (ImageView) itemView.findViewById(R.id.ivRemove);
        }
    }
}
